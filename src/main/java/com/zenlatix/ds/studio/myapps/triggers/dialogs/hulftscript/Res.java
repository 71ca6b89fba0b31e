/*
 * Holds one LogAPI for the "ds.studio" log, created at class load and returned by studio().
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.hulftscript;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");

	private Res() {
	}

	public static LogAPI studio() {
		return studio;
	}
}
