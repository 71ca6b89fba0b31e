/*
 * Holds one LogAPI for the "ds.designer" log. It is created once when the class loads and is
 * shared through a static getter; the private constructor prevents instances.
 */
package com.zenlatix.ds.designer.testcase;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private static final LogAPI designer = ResourceManager.getInstance().createLogAPI("ds.designer");

	private Res() {
	}

	public static LogAPI designer() {
		return designer;
	}
}
