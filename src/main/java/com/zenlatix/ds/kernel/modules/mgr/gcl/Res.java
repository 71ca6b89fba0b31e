/*
 * Creates two loggers once at class load, one for boot and one for this package's manager, and
 * hands them out.
 */
package com.zenlatix.ds.kernel.modules.mgr.gcl;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	
	/**
	 * The private constructor blocks instantiation because all members are static.
	 */
	private Res() {
	}

	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
	public static LogAPI boot() { return boot; }

	private static final LogAPI mgr = ResourceManager.getInstance().createLogAPI("ds.kernel.mgr.gcl");
	public static LogAPI mgr() { return mgr; }

}
