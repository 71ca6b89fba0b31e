/*
 * Holds one shared LogAPI for the "ds.gui" category, created when the class loads.
 */
package com.zenlatix.ds.gui.comp.hyperlink;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private Res() {
	}

	private static final LogAPI gui = ResourceManager.getInstance().createLogAPI("ds.gui");
	public static LogAPI gui() {
		return gui;
	}
}
