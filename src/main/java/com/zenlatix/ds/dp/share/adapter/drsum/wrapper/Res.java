/*
 * Holds one LogAPI for "ds.boot", created when the class initializes and returned by boot().
 */
package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	/**
	 * Private constructor, so the class is used only through boot().
	 */
	private Res() {
	}

	public static LogAPI boot() {
		return boot;
	}
}
