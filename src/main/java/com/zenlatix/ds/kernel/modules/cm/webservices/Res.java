/*
 * Holds two static log channels for the package: the module's own, and the boot channel, which the
 * manager uses for start-up notices such as a missing web container.
 */
package com.zenlatix.ds.kernel.modules.cm.webservices;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * The loggers of the web-services trigger manager.
 */
class Res {
	private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.cm.webservices"); //$NON-NLS-1$

	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot"); //$NON-NLS-1$

	private Res() {
	}

	public static LogAPI log() {
		return log;
	}

	public static LogAPI boot() {
		return boot;
	}
}
