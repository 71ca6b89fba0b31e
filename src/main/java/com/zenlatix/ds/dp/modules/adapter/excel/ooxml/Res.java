/*
 * Creates one shared "ds.dp" LogAPI when the class loads and returns it from dp().
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI dp;
	
	static {
	
		dp = ResourceManager.getInstance().createLogAPI("ds.dp");
	
	}

	/**
	 * Private, so only the static accessor is used.
	 */
	private Res() {
		//nop.
	}

	public static LogAPI dp() {
		return dp;
	}

}
