package com.zenlatix.ds.kernel.modules.connector.web;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Holds the package-private loggers of the web container, created once when the class is first
 * loaded.
 */
class Res {
	private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
	private Res() {}
	/**
	 * Returns the logger of the web container.
	 */
	public static LogAPI log() {
		return log;
	}
	/**
	 * Returns the boot logger.
	 */
	public static LogAPI boot() {
		return boot;
	}
}
