/*
 * Holds two shared LogAPI instances, one per log name, created once when the class loads and
 * returned by static accessors. The private constructor prevents instances.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {


	private Res() {
	}


	private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");
	public static LogAPI log() { return log; }

	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
	public static LogAPI boot() { return boot; }

}
