/*
 * Holds one "ds.boot" logger, created once from the ResourceManager singleton when this class
 * loads, and returns it from boot().
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.imap4;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private static final LogAPI boot;
	static {
		ResourceManager rm = ResourceManager.getInstance();
		boot = rm.createLogAPI("ds.boot");
	}

	private Res() {
	}

	public static LogAPI boot() {
		return boot;
	}
}
