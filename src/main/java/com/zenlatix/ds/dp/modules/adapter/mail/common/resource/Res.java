/*
 * Gives classes in this package one shared "ds.boot" logger, built during class initialization.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.resource;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI boot;

	static {
		boot = ResourceManager.getInstance().createLogAPI("ds.boot");
	}

	/**
	 * No instances; callers use the static accessor.
	 */
	private Res() {
	}

	public static LogAPI boot() {
		return boot;
	}

}
