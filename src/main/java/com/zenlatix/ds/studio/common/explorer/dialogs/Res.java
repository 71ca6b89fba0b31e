/*
 * Holds a single LogAPI for the "ds.studio" log, created when the class loads; the private
 * constructor prevents instances.
 */
package com.zenlatix.ds.studio.common.explorer.dialogs;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI studio = 
			ResourceManager.getInstance().createLogAPI("ds.studio");
	
	private Res() {}
	
	public static LogAPI studio() { return studio; }

}
