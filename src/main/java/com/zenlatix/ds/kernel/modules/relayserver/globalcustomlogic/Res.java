package com.zenlatix.ds.kernel.modules.relayserver.globalcustomlogic;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Resource methods for this module.
 * 
 * 
 */
class Res {

	/**
	 * The LogAPI object for ds.kernel.webcon.
	 */
	private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");

	/**
	 * Separate logger for the "ds.boot" category, kept apart from the webcon log above.
	 */
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	/** Private constructor. */
	private Res() {
	}

	/** Returns log. */
	public static LogAPI log() {
		return log;
	}

	/** Returns boot log. */
	public static LogAPI boot() {
		return boot;
	}

}
