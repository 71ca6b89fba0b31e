/*
 * Holds the two loggers used by this package, one for the "ds.kernel.webcon" category and one for
 * "ds.boot", created once when the class loads.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalresource;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	private Res() {
	}

	public static LogAPI log() {
		return log;
	}

	public static LogAPI boot() {
		return boot;
	}
}
