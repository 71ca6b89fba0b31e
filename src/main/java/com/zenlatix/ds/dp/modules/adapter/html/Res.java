/*
 * Creates the "ds.boot" log handle once, when the class loads, and shares it through the static
 * boot() accessor.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private Res() {
	}

	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	public static LogAPI boot() {
		return boot;
	}
}
