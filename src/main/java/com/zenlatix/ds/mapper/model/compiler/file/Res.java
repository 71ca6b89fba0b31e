package com.zenlatix.ds.mapper.model.compiler.file;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Access method for resource manager.
 *
 */
class Res {
	/**
	 * Built once when the class loads and shared by every caller.
	 */
	private static final LogAPI studio =
			ResourceManager.getInstance().createLogAPI("ds.studio");

	/**
	 * Only static access is allowed, so this class cannot be instantiated.
	 */
	private Res() {
	}

	/**
	 * Retrieves the Studio log of a resource manager.
	 *
	 * @return An object for handling the Studio log.
	 */
	public static LogAPI studio() {

		return studio;
	}
}
