/*
 * Holds one shared "ds.gui" log handle for this package; the private constructor prevents
 * instances.
 */
package com.zenlatix.ds.gui.comp;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private final static LogAPI	gui	= ResourceManager.getInstance().createLogAPI("ds.gui");

	private Res() {
	}

	public static LogAPI gui() {
		return gui;
	}

}
