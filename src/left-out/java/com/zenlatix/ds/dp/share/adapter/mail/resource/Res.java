/*
 * Holds a single LogAPI for the "ds.boot" category, created once when the class loads and returned
 * by boot().
 */
package com.zenlatix.ds.dp.share.adapter.mail.resource;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * ロギング用のオブジェクトを保持するクラスです。
 */
class Res {
	/** ロギング用のオブジェクト */
	private static final LogAPI boot = ResourceManager.getInstance()
			.createLogAPI("ds.boot");

	/**
	 * コンストラクタです。
	 */
	private Res() {

	}

	/**
	 * ロギング用のクラスを返します。
	 * 
	 * @return Mail接続に関するロギング用のクラス
	 */
	public static LogAPI boot() {
		return boot;
	}
}
