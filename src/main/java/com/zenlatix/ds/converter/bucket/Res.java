/*
 * Holds a single LogAPI for the "ds.boot" log, created once when the class loads and returned by
 * boot().
 */
package com.zenlatix.ds.converter.bucket;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * ログ用APIを保持します。
 *
  */
class Res {
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot"); //$NON-NLS-1$

	/**
	 * privateコンストラクタ
	 */
	private Res() {
	}

	/**
	 * ブート用ログAPIを取得します。
	 *
	 * @return ブート用ログAPI
	 */
	public static LogAPI boot() {
		return boot;
	}

}
