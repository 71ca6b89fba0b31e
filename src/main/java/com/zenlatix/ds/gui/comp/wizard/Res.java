/*
 * Holds one shared log handle for the "ds.gui" category, created when the class loads.
 */
package com.zenlatix.ds.gui.comp.wizard;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI gui = ResourceManager.getInstance().createLogAPI("ds.gui");

	private Res() {
	}

	public static LogAPI gui() {
		return gui;
	}
}
