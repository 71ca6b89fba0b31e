/*
 * Holds one "ds.studio" log handle, created once when the class loads and returned by a static
 * accessor.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.ws;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI studio = ResourceManager.getInstance()
		.createLogAPI("ds.studio");

	private Res() {
	}

	public static LogAPI studio() {
		return studio;
	}
}
