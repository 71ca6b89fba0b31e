/*
 * Uninstantiable holder for the "ds.boot" log channel, created once from ResourceManager when the
 * class is first loaded.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Holds the boot logger.
 */
class Res {

	private Res() {
	}

	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot"); //$NON-NLS-1$

	/** Boot */
	public static LogAPI boot() {
		return boot;
	}

}
