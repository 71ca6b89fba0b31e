package com.zenlatix.ds.kernel.modules.mgr.db;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Log channel of the repository database manager.
 */
class Res {
	private Res() {
	}

	private final static LogAPI db = ResourceManager.getInstance().createLogAPI("ds.db"); //$NON-NLS-1$

	/** Pool start, release and connection failures. */
	public static LogAPI db() {
		return db;
	}
}
