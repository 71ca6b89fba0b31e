/*
 * Shares one "ds.boot" log, created at class load and built without a string bundle.
 */
package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private Res(){}

	public static LogAPI boot() {
		return boot;
	}

	private static final LogAPI boot;

	static {
		boot = ResourceManager.getInstance().createLogAPI("ds.boot");
	}
}
