/*
 * Gives this package one shared logger, created once when the class loads and returned by the
 * static getter.
 */
package com.zenlatix.ds.designer.gui.view.property;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Resource class for log.
 * 
 */
class Res {

	/**
	 * Private, so the class is never instantiated.
	 */
	private Res() {
	}

	private static final LogAPI designer = ResourceManager.getInstance()
			.createLogAPI("ds.designer");

	
	public static LogAPI designer() {
		return designer;
	}
}
