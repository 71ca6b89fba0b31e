/*
 * Holds one log channel named "ds.boot", created once when the class loads and handed out by
 * boot(); the private constructor keeps the class from being instantiated.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private static final LogAPI boot = ResourceManager.getInstance()
			.createLogAPI("ds.boot");

	private Res() {
	}

	public static LogAPI boot() {
		return boot;
	}
}
