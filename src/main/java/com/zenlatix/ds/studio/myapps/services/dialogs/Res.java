/*
 * Holds one shared log handle for the "ds.studio" channel, created at class load and returned by a
 * static getter.
 */
package com.zenlatix.ds.studio.myapps.services.dialogs;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private final static LogAPI studio = ResourceManager.getInstance()
			.createLogAPI("ds.studio");

	private Res() {
	}

	
	public static LogAPI studio() {
		return studio;
	}
}
