/*
 * Holds a single "ds.boot" logger, created once at class load and handed out through boot().
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2005;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private static final LogAPI boot = ResourceManager.getInstance()
			.createLogAPI("ds.boot");

	private Res() {
	}
	
	public static LogAPI boot() {
		return boot;
	}

}
