/*
 * Holds one shared log handle for the "ds.boot" category, created once when the class loads.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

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
