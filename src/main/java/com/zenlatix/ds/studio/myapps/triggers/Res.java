/*
 * Holds a single "ds.studio" log API, created once when the class loads and shared through
 * studio().
 */
package com.zenlatix.ds.studio.myapps.triggers;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	
	public static LogAPI studio(){
		return studio;
	}
	
	private Res(){
		super();
	}
	
	private static final LogAPI studio;
	
	static{
		studio = ResourceManager.getInstance().createLogAPI("ds.studio");
	}

}
