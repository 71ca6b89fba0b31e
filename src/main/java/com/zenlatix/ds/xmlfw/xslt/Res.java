/*
 * Gives this package one shared "ds.xmlfw" logger, created once when the class loads.
 */
package com.zenlatix.ds.xmlfw.xslt;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI log = ResourceManager.getInstance().createLogAPI( "ds.xmlfw" );

	/**
	 * The private constructor prevents instances, so callers reach the logger only through the
	 * static accessor.
	 */
	private Res() {
	}

	public static LogAPI xmlfw() {
		return log;
	}

}//////////////// end of class
