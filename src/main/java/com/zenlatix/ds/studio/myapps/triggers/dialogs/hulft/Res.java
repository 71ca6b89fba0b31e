/*
 * Holds a single LogAPI for the "ds.studio" category, created once from the ResourceManager
 * instance when the class loads.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.hulft;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private static final LogAPI studio;
	
	static {
		ResourceManager r = ResourceManager.getInstance();
		studio = r.createLogAPI("ds.studio");
	}

	private Res() {
	}

	public static LogAPI studio() {
		return studio;
	}

}
