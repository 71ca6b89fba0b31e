/*
 * Holds the "ds.studio" log API, created once when the class loads; the private constructor
 * prevents instances.
 */
package com.zenlatix.ds.studio.adapter;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

//$JL-RES_CACHE$
class Res {

	private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio"); //$NON-NLS-1$

	private Res() { }
	
	public static LogAPI studio() {
		return studio;
	}
}
