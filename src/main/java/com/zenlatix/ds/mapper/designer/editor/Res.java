/*
 * Holds one shared logger for the editor package, created when the class loads and returned by
 * studio().
 */
package com.zenlatix.ds.mapper.designer.editor;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private Res() {
	}
	private static final LogAPI studio = ResourceManager.getInstance().createLogAPI(
			"ds.studio");

	/**
	 * 「studio」 ロガーを返します。
	 * 
	 * @return 「studio」 ロガー
	 */
	public static LogAPI studio() {
		return studio;
	}
}
