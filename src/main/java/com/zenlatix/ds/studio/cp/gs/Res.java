/*
 * Holds one LogAPI for the "ds.studio" group, created once when the class loads; the private
 * constructor prevents instances.
 */
package com.zenlatix.ds.studio.cp.gs;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * リソースアクセス・クラス。
 *
 */
class Res {
	private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");

	/**
	 * コンストラクタ。
	 */
	private Res() {
	}

	/**
	 * studioグループのログAPIを返します。
	 *
	 * @return studioグループのログAPI
	 */
	public static LogAPI studio() {
		return studio;
	}
}
