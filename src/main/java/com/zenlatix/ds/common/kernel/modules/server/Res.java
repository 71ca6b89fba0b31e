/*
 * Holds four LogAPI instances, one per category string. Each is created once when the class loads
 * and returned by its own static getter.
 */
package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	/**
	 * Private constructor, because the class is only a static holder and is never instantiated.
	 */
	private Res() {}
	
	private final static LogAPI xmlfw = ResourceManager.getInstance().createLogAPI("ds.common.xmlfw");
    public static LogAPI xmlfw() {
    	return xmlfw;
    }
    
	private final static LogAPI common = ResourceManager.getInstance().createLogAPI("ds.common");
    public static LogAPI common() {
    	return common;
    }
    
	private final static LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
    public static LogAPI boot() {
    	return boot;
    }
    
	private final static LogAPI fw = ResourceManager.getInstance().createLogAPI("ds.common.fw");
    public static LogAPI fw() {
    	return fw;
    }
}
