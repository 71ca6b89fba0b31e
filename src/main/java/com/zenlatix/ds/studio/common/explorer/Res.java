/*
 * Holds one studio log API, created once when the class loads and returned by a static accessor.
 */
package com.zenlatix.ds.studio.common.explorer;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private Res() {
		
	}
	
	private static final LogAPI studio = 
		ResourceManager.getInstance().createLogAPI("ds.studio");
	
	public static LogAPI studio() {
		return studio;
	}
}
