/*
 * Holds one logger, created once from the "ds.boot" log name when the class loads and returned by
 * boot().
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2017;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI boot;

	static {
		boot = ResourceManager.getInstance().createLogAPI("ds.boot");
	}

	private Res() {
	}

	public static LogAPI boot() {
		return boot;
	}

}
