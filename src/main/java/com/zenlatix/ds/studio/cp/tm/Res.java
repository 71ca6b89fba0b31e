package com.zenlatix.ds.studio.cp.tm;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * The utility class for resources.
 */
class Res {

	private Res() {}
	
	/**
	 * Created once when the class loads and shared by every caller in this package.
	 */
	private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");
	
	/**
	 * Returns a resource of "ds.studio".
	 *
	 * @return a resource of "ds.studio".
	 */
	public static LogAPI studio() {
		return studio;
	}
	
}
