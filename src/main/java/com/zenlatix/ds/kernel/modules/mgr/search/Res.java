/*
 * Holds the package's two log channels, a boot log and a search manager log, created once from the
 * shared ResourceManager and returned by static accessors.
 */
package com.zenlatix.ds.kernel.modules.mgr.search;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private static final LogAPI
		boot = ResourceManager.getInstance().createLogAPI("ds.boot"),
		log = ResourceManager.getInstance().createLogAPI("ds.search_mgr");

	private Res() {

	}

	public static LogAPI boot() {
		return boot;
	}

	public static LogAPI log() {
		return log;
	}
}
