/*
 * Creates the ds.boot logger once, through ResourceManager.getInstance(), when the class loads,
 * and boot() returns that same instance to every caller.
 */
package com.zenlatix.ds.trigger.wstrigger;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private static final LogAPI boot;
	static {
		ResourceManager rm = ResourceManager.getInstance();
		boot = rm.createLogAPI("ds.boot");// dataspider boot strapper
	}
	
	private Res() {
	}
	
	public static LogAPI boot() {
		return boot;
	}
}
