package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Log channels of the kernel.
 */
class Res {
	private Res() {
	}

	private final static LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	/** Start and stop of the process. */
	public static LogAPI boot() {
		return boot;
	}

	private final static LogAPI kernel = ResourceManager.getInstance().createLogAPI("ds.kernel");

	/** Loading, starting and stopping of modules. */
	public static LogAPI kernel() {
		return kernel;
	}
}
