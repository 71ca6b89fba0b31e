package com.zenlatix.ds.kernel.modules.mgr.logsearch;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Holds the log channels of the log search module.
 */
class Res {

	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	/**
	 * Used for the search itself; the dev level traces every line that is filtered or paired.
	 */
	private static final LogAPI mgr = ResourceManager.getInstance().createLogAPI("ds.kernel.mgr.logsearch");

	private Res() {
	}

	public static LogAPI boot() {
		return boot;
	}

	public static LogAPI mgr() {
		return mgr;
	}
}
