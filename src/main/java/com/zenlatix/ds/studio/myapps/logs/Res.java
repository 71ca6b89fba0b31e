/*
 * Holds one LogAPI for the "ds.studio" category, created once when the class loads.
 */
package com.zenlatix.ds.studio.myapps.logs;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI studio =
		ResourceManager.getInstance().createLogAPI("ds.studio");

	private Res() {
	}

	public static LogAPI studio() {
		return studio;
	}
	
}
