/*
 * Holds the "ds.gui" log channel, created once when the class loads and handed out by gui(); no
 * instances can be made.
 */
package com.zenlatix.ds.gui.comp.icon;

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
