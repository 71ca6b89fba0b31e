/*
 * Holds this package's two LogAPI instances, which are created once when the class loads: log,
 * under the webcon category, which the handlers use for warnings, and boot, under the boot
 * category.
 */
package com.zenlatix.ds.kernel.modules.relayserver.execlog;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Resource Utility
 */
class Res {

	private static final LogAPI log;
	private static final LogAPI boot;

	static {
		log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");
		boot = ResourceManager.getInstance().createLogAPI("ds.boot");
	}

	private Res() {

	}

	public static LogAPI log() {
		return log;
	}

	public static LogAPI boot() {
		return boot;
	}
}
