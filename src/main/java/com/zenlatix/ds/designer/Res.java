/*
 * Creates one LogAPI for the ds.designer category when the class loads and returns that same
 * instance from designer().
 */
package com.zenlatix.ds.designer;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	
	private static final LogAPI designer = ResourceManager.getInstance()
			.createLogAPI("ds.designer"); //$NON-NLS-1$

	/**
	 * Blocks instantiation, since all access is static.
	 */
	private Res() {
		
	}

	public static LogAPI designer() {
		return designer;
	}

}
