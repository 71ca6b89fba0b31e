package com.zenlatix.ds.common.script.version;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Holds one LogAPI per category, created once when the class initializes and shared by all callers
 * in this package.
 */
class Res {

	/**
	 * Each field is created in class initialization, so a failure in ResourceManager here makes
	 * the whole class unusable.
	 */
	private static final LogAPI xmlfw = ResourceManager.getInstance().createLogAPI("ds.common.xmlfw");
	private static final LogAPI common = ResourceManager.getInstance().createLogAPI("ds.common");
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
	private static final LogAPI fw = ResourceManager.getInstance().createLogAPI("ds.common.fw");

	private Res() {
	}

	/**
	 * Returns XML Framework log API. 
	 * @return log API
	 */
	public static LogAPI xmlfw() {
		return  xmlfw;
	}
	/**
	 * Returns common log API. 
	 * @return log API
	 */
	public static LogAPI common() {
		return common;
	}
	/**
	 * Returns boot log API. 
	 * @return log API
	 */
	public static LogAPI boot() {
		return boot;
	}
	/**
	 * Returns fw log API. 
	 * @return log API
	 */
	public static LogAPI fw() {
		return fw;
	}
}
