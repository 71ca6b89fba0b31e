/*
 * Static holder for the "ds.studio" log API, created once when the class loads and shared through
 * studio().
 */
package com.zenlatix.ds.studio.common.explorer.actions;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");

	private Res() {

	}

	public static LogAPI studio() {
		return studio;
	}

}
