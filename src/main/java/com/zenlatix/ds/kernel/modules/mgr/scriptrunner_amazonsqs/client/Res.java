/*
 * Holds two LogAPI loggers created once through ResourceManager, one for the script runner
 * category and one for boot, exposed by static getters.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.client;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private final static LogAPI log = ResourceManager.getInstance().createLogAPI(
			"ds.kernel.scriptrunner_amazonsqs");

	private final static LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	private Res() {}

	public static LogAPI log() {
		return log;
	}

	public static LogAPI boot() {
		return boot;
	}
}
