/*
 * Gives package code one shared log handle for the "ds.boot" category, created once at class
 * initialization.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	static private final LogAPI boot = ResourceManager.getInstance()
			.createLogAPI("ds.boot");

	private Res() {
	}

	static public LogAPI boot() {
		return boot;
	}
}
