package com.zenlatix.ds.kernel.modules.mgr.calendar;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Log channel of the calendar manager.
 */
class Res {
	private Res() {
	}

	private final static LogAPI calendar = ResourceManager.getInstance().createLogAPI("ds.calendar"); //$NON-NLS-1$

	/** Listener failures. */
	public static LogAPI calendar() {
		return calendar;
	}
}
