/*
 * Holds one LogAPI for "ds.boot", created from the ResourceManager singleton when the class
 * initializes and returned by boot().
 */
package com.zenlatix.ds.dp.modules.adapter.mail;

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
