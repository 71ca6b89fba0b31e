/*
 * Non-instantiable holder of one shared log object for the ds.boot category, created through
 * ResourceManager when the class loads and returned by boot().
 */
package com.zenlatix.ds.dp.modules.adapter.web.macro;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * {@link ResourceManager}へのインターフェース
 */
class Res {
	private static final LogAPI boot= ResourceManager.getInstance().createLogAPI("ds.boot");

	/**
	 * コンストラクタ
	 */
    private Res() {
    }

    /**
     * ds.boot系ログオブジェクト
     */
    public static LogAPI boot() {
		return boot;
	}
}
