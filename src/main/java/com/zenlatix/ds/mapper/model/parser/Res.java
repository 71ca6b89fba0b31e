/*
 * Holds one LogAPI for the ds.studio category, created once when the class initializes and
 * returned by studio().
 */
package com.zenlatix.ds.mapper.model.parser;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private Res(){
	}
	
	
	private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio"); //$NON-NLS-1$
	
	
	public static LogAPI studio(){
		return studio;
	}
	
}
