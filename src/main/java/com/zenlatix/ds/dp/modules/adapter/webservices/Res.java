/*
 * Holds one boot log handle, created once when the class loads; the private constructor prevents
 * instances.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	/** BootLog for this Module **/
	private static final LogAPI boot = ResourceManager.getInstance()
			.createLogAPI("ds.boot");//$NON-NLS-1$

	private Res() {
		super();
	}

	public static LogAPI boot() {
		return boot;
	}
}
