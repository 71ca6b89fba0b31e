package com.zenlatix.ds.studio.cp.common;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/*
 * Utility class to get the common loggers.
 * 
 * 
 */
class Res {

	/**
	 * Created once at class load and shared by every caller in this package.
	 */
	private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio"); //$NON-NLS-1$

	private Res() {
	}

	public static LogAPI studio() {
		return studio;
	}
}
