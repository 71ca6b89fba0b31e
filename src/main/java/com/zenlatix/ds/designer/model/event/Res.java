package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Holds the designer log API of this package.
 */
class Res {
	private Res() {
	}

	/**
	 * Created once when the class loads and shared by the whole package.
	 */
	private static final LogAPI designer = ResourceManager
			.getInstance().createLogAPI(
					"ds.designer");

	public static LogAPI designer() {
		return designer;
	}
}
