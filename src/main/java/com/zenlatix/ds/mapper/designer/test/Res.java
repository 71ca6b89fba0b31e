/*
 * Exposes one shared LogAPI for the "ds.studio" channel, created once when the class loads.
 */
package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");

	/**
	 * Private so the class is used only through its static accessor.
	 */
	private Res() {
	}

	public static LogAPI studio() {
		return studio;
	}
}
