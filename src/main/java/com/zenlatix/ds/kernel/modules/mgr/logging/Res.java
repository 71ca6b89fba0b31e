package com.zenlatix.ds.kernel.modules.mgr.logging;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Log channel of the logging manager.
 */
class Res {
	private Res() {
	}

	private final static LogAPI logging = ResourceManager.getInstance().createLogAPI("ds.logging"); //$NON-NLS-1$

	/** Clean-up and application loggers. */
	public static LogAPI logging() {
		return logging;
	}
}
