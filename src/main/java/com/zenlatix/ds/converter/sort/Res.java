/*
 * Holds the single boot logger, created once from ResourceManager under the name "ds.boot" when
 * the class loads and shared by every caller of boot().
 */
package com.zenlatix.ds.converter.sort;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * パッケージ com.zenlatix.ds.converter.sort の処理に共通なリソースを表すクラスです。
 *
 */
class Res {

    private Res() {
    }

    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

    /**
     * 起動時やプログラムの廃棄処理などを記録します。
     *
     * @return 起動時・廃棄時の処理記録を扱うロガー
     */
    public static LogAPI boot() {
        return boot;
    }

}
