package com.zenlatix.ds.kernel.modules.mgr.accesslog;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Log channels of the access log manager.
 */
class Res {
	private Res() {
	}

	/** The access log itself: one line per access, written to its own file only. */
	private final static LogAPI access = ResourceManager.getInstance().createLogAPI("ds.accesslog"); //$NON-NLS-1$

	private final static LogAPI mgr = ResourceManager.getInstance().createLogAPI("ds.kernel.modules.accesslog"); //$NON-NLS-1$

	/** The access lines. */
	public static LogAPI access() {
		return access;
	}

	/** Messages of the manager itself (set-up, failures). */
	public static LogAPI mgr() {
		return mgr;
	}
}
