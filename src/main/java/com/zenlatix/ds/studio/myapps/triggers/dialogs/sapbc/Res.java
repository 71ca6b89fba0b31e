/*
 * Exposes one logging handle for the "ds.studio" category, created at class load and returned by a
 * static accessor.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.sapbc;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private Res() {

	}

	public static LogAPI studio() {
		return studio;
	}

	private static final LogAPI studio = ResourceManager.getInstance().createLogAPI(
			"ds.studio");

}
