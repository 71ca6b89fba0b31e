/*
 * Holds the two loggers this package uses, both created once from ResourceManager when the class
 * loads: one for the package's own channel and one for the boot channel.
 */
package com.zenlatix.ds.kernel.modules.cm.appfabric;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private Res() {}
	
	private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.cm.appfabric");
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
	
	public static LogAPI log(){
		return log;
	}
	
	public static LogAPI boot(){
		return boot;
	}
}
