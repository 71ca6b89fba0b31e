/*
 * Creates the shared "ds.gui" log channel once at class load and returns it from gui().
 */
package com.zenlatix.ds.gui.comp.autocompletion;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	
	private final static LogAPI gui = ResourceManager.getInstance().createLogAPI("ds.gui");

	private Res() {
	}
	public static LogAPI gui() {
		return gui;
	}

}
