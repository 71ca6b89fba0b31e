/*
 * Holds two package-wide loggers, created once when the class loads, and hands them out through
 * static getters.
 */
package com.zenlatix.ds.kernel.modules.cm;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	/**
	 * Private, so the class is never instantiated.
	 */
	private Res() {
	}

	private final static LogAPI log = ResourceManager.getInstance().createLogAPI(
			"ds.kernel.cm.trigger.mgr");

	private final static LogAPI boot = ResourceManager.getInstance()
			.createLogAPI("ds.boot");

	public static LogAPI log() {
		return log;
	}

	public static LogAPI boot() {
		return boot;
	}
}
