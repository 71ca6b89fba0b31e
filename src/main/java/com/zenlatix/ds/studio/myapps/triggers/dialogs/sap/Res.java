/*
 * Creates one log handle for the studio category when the class loads, and studio() returns it to
 * callers.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.sap;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private Res() {}

	private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");

	public static LogAPI studio() {
		return studio;
	}

}
