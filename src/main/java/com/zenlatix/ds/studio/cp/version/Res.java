/*
 * Creates one logging API for "ds.studio" when the class loads, and hands that same instance to
 * every caller of the static accessor.
 */
package com.zenlatix.ds.studio.cp.version;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	
	private static final LogAPI studio;
	
	static {
		studio = ResourceManager.getInstance().createLogAPI("ds.studio"); //$NON-NLS-1$
	}

	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private Res() {
	}
	
	public static LogAPI studio() {
		return studio;
	}
	
}
