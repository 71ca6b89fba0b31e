/*
 * Holds a single log API for the ds.studio category, created when the class loads and shared
 * within this package.
 */
package com.zenlatix.ds.mapper.undoredo;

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
