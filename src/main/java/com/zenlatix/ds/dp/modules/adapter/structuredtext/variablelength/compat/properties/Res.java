/*
 * Holds a single boot logger for this package, created once through the resource manager when the
 * class loads.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.compat.properties;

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
