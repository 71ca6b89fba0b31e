/*
 * Holds the package's two loggers, one for export messages and one under the boot category, each
 * created once when the class loads.
 */
package com.zenlatix.ds.kernel.modules.exp;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI log = ResourceManager.getInstance()
			.createLogAPI("ds.kernel.exp");
	private static final LogAPI boot = ResourceManager.getInstance()
			.createLogAPI("ds.boot");

	private Res() {

	}

	public static LogAPI log() {
		return log;
	}

	public static LogAPI boot() {
		return boot;
	}
}
