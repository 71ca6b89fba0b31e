package com.zenlatix.ds.kernel.modules.mgr.file;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Log channel of the file manager.
 */
class Res {
	private Res() {
	}

	private final static LogAPI file = ResourceManager.getInstance().createLogAPI("ds.file"); //$NON-NLS-1$

	/** Mounts and the file system's start. */
	public static LogAPI file() {
		return file;
	}
}
