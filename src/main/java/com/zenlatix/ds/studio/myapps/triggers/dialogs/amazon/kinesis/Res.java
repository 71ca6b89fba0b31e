/*
 * Holds one shared log API for the "ds.studio" channel, created once when the class loads; the
 * class cannot be instantiated.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.amazon.kinesis;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Holds the studio log API.
 */
class Res {

	private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");

	private Res() {}

	public static LogAPI studio() {
		return studio;
	}
}
