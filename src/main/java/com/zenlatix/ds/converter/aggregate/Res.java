/*
 * Holds one log API for the "ds.boot" channel, created when the class loads and shared through
 * boot().
 */
package com.zenlatix.ds.converter.aggregate;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	private Res() {
	}

	public static LogAPI boot() {
		return boot;
	}
}
