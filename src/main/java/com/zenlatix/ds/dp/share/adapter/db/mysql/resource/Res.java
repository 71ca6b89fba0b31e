/*
 * Holds one shared "ds.boot" logger, created once when the class loads, and the private
 * constructor stops instances.
 */
package com.zenlatix.ds.dp.share.adapter.db.mysql.resource;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private final static LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	private Res() {
	}

	public static LogAPI boot() {
		return boot;
	}

}
