/*
 * Holds one LogAPI for the "ds.studio" category, created once at class load and returned by
 * studio(); the private constructor keeps the class from being instantiated.
 */
package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private static final LogAPI	studio = ResourceManager.getInstance().createLogAPI("ds.studio");

	private Res() {}

	public static LogAPI studio() {
		return studio;
	}

}
