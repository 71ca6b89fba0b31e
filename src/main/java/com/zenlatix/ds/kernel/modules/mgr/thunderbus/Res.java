/*
 * Holds the two shared loggers of this package, one for the thunderbus manager category and one
 * for boot messages, both created once when the class loads.
 */
package com.zenlatix.ds.kernel.modules.mgr.thunderbus;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI log = ResourceManager
			.getInstance().createLogAPI("ds.kernel.mgr.thunderbus"); //$NON-NLS-1$

	private static final LogAPI boot = ResourceManager
			.getInstance().createLogAPI("ds.boot"); //$NON-NLS-1$

	private Res() {
	}

	public static LogAPI log() {
		return log;
	}

	public static LogAPI boot() {
		return boot;
	}

}
