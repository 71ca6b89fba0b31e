/*
 * Holds the module's two LogAPI instances, for the "ds.vp" and "ds.boot" logs, each created once
 * when the class is loaded.
 */
package com.zenlatix.ds.vp_compat.impl;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * このモジュールのリソースを提供するクラス。
 */
class Res {

	private Res() {
	}

	/**
	 * VP相当の処理で予期せぬエラーが発生した際に出力するログを担当するLogAPIを返す
	 * @return VP相当の処理で予期せぬエラーが発生した際に出力するログを担当するLogAPI
	 */
	public static LogAPI log() {
		return log;
	}

	public static LogAPI boot() {
		return boot;
	}

	private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.vp");
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
}
