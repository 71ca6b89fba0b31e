/*
 * Holds two shared log channels, one for the ds.vp category and one for ds.boot, created once when
 * the class loads.
 */
package com.zenlatix.ds.vp.impl;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.vp");
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
	private Res() {}
	
	public static LogAPI log() {
		return log;
	}
	
	public static LogAPI boot() {
		return boot;
	}
}
