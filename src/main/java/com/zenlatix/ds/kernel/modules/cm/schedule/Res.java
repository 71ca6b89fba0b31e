package com.zenlatix.ds.kernel.modules.cm.schedule;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Log channel of the schedule trigger manager.
 */
class Res {
	private Res() {
	}

	private final static LogAPI log = ResourceManager.getInstance().createLogAPI("ds.trigger.schedule"); //$NON-NLS-1$

	/** Task and firing messages. */
	public static LogAPI log() {
		return log;
	}
}
