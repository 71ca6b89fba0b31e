/*
 * Holds one package-private log handle named "ds.boot", created once when the class loads and
 * shared through a static accessor.
 */
package com.zenlatix.ds.ie;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private final static LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
	private Res() {
		super();
	}
	public static LogAPI boot() {
		return boot;
	}	
}
