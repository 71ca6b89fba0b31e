/*
 * Keeps one logger, created from the resource manager under the "ds.boot" name when the class
 * initializes, and hands it out through a static accessor.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator.wrapper;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    /** アダプタモジュール用ロガー */
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

    /**
     * インスタンス化させないため private
     */
    private Res() {
        super();
    }

    /**
     * アダプターモジュール用ロガーを返します
     * 
     * @return アダプターモジュール用ロガー
     */
    public static LogAPI boot() {
        // Every call returns that same instance.
        return boot;
    }
}
