package com.zenlatix.ds.kernel.modules.mgr.project;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Log channel of the project repository manager.
 */
class Res {
	private Res() {
	}

	private final static LogAPI project = ResourceManager.getInstance().createLogAPI("ds.project"); //$NON-NLS-1$

	/** Repository registry and listener messages. */
	public static LogAPI project() {
		return project;
	}
}
