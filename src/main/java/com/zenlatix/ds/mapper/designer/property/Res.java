/*
 * Holds one package-wide LogAPI named "ds.studio", created once in the static initializer and
 * returned by studio(); the private constructor prevents instances.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI studio;
	
	private Res() {
//NOP
	}
	
	public static LogAPI studio(){return studio;}
	
	static {
		studio = ResourceManager.getInstance().createLogAPI("ds.studio");
	}
	
}
