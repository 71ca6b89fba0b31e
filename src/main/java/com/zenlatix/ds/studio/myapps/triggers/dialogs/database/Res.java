/*
 * Holds the "ds.studio" log API, built once from the ResourceManager singleton when the class
 * loads and shared through studio().
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.database;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * 미리 정의된 Resource를 관리한다
 *
 */
class Res {

	private static final LogAPI studio;

	static {
		ResourceManager rm = ResourceManager.getInstance();
		studio = rm.createLogAPI("ds.studio");

	}

	private Res() {
	}

	public static LogAPI studio() {
		return studio;
	}

}
