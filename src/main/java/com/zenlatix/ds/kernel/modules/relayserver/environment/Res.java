/*
 * Holds two shared LogAPI loggers for this package, created once from the ResourceManager when the
 * class loads, with instantiation blocked.
 */
package com.zenlatix.ds.kernel.modules.relayserver.environment;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
	private Res(){}
	public static LogAPI log(){
		return log;
	}
	public static LogAPI boot(){
		return boot;
	}
}
