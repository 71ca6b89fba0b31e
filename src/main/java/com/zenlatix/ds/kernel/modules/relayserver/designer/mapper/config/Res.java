package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	/**
	 * Both loggers are created once, when the class loads, and shared by all callers.
	 */
	private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	private Res() {
	}

	/**
	 * Returns a LogAPI bound with the logger: ds.kernel.webcon
	 */
	public static LogAPI log() {
		return log;
	}
	
	/**
	 * Returns a LogAPI bound with the logger: ds.boot
	 */
	public static LogAPI boot() {
		return boot;
	}

}
