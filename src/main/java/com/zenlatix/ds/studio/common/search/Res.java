/*
 * Holds one log handle for the "ds.studio" category, created at class load and shared through
 * studio().
 */
package com.zenlatix.ds.studio.common.search;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI studio;

	static {
		studio = ResourceManager.getInstance().createLogAPI("ds.studio");
	}

	private Res() {
	}

	public static LogAPI studio() {
		return studio;
	}

}
