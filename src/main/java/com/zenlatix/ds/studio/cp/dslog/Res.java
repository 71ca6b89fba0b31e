/*
 * Holds one log API for the ds.studio channel, created when the class loads and shared by every
 * caller.
 */
package com.zenlatix.ds.studio.cp.dslog;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");
	
	private Res() {
		//DO NOTHING
	}
	
	public static LogAPI studio() {
		return studio;
	}

}
