package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * This class provides services related to resource outside.
 * 
 */
class Res {
	/**
	 * Created once when the class loads, so every caller shares the same "ds.designer" log.
	 */
	private static final LogAPI designer = ResourceManager.getInstance().createLogAPI("ds.designer");

	/**
	 * Holds only static members and is never instantiated.
	 */
	private Res() {
	}

	public static LogAPI designer() {
		return designer;
	}

}
