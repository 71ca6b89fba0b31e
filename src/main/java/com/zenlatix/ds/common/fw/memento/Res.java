package com.zenlatix.ds.common.fw.memento;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Log API holder
 */
class Res {


	/**
	 * XML framework
	 */
	private static final LogAPI xmlfw = ResourceManager.getInstance().createLogAPI("ds.common.xmlfw");
	
	/**
	 * DS common
	 */
	private static final LogAPI common = ResourceManager.getInstance().createLogAPI("ds.common");
	
	/**
	 * DS boot
	 */
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	/**
	 * DS fw
	 */
	private static final LogAPI fw = ResourceManager.getInstance().createLogAPI("ds.common.fw");

	private  Res() {
	}

	/**
	 * xmlfw
	 *
	 * @return xmlfw
	 */
	public static LogAPI xmlfw() {
		// All four fields are created when the class is first initialised; a failure there leaves
		// the class unusable, and each getter then returns the same shared instance.
		return xmlfw;
	}

	/**
	 * common API
	 *
	 * @return common DS common
	 */
	public static LogAPI common() {
		// "ds.common" is a parent category of "ds.common.xmlfw" and "ds.common.fw" in log4j's dot
		// hierarchy, so a level set on it reaches them when they set none of their own.
		return common;
	}
	
	/**
	 * DS boot
	 *
	 * @return boot DS boot
	 */
	public static LogAPI boot() {
		return boot;
	}
	
	/**
	 * DS fw
	 *
	 * @return fw DS fw
	 */
	public static LogAPI fw() {
		return fw;
	}
	
}
