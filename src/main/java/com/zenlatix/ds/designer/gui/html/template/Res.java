/*
 * Keeps one logger for the "ds.designer" name, created when the class loads and shared through a
 * static accessor.
 */
package com.zenlatix.ds.designer.gui.html.template;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private Res() {
	}

	private static final LogAPI designer = ResourceManager.getInstance()
			.createLogAPI("ds.designer");

	public static LogAPI designer() {
		return designer;
	}
}
