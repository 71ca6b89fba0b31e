package com.zenlatix.ds.common.calendar;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Static holder for shared logs, built once when the class loads; none is tied to a package
 * bundle.
 */
class Res {

	/**
	 * The private constructor keeps this holder from being instantiated.
	 */
	private Res() {
	}

	/**
	 * xml framework log
	 */
	private static final LogAPI xmlfw = ResourceManager.getInstance()
			.createLogAPI("ds.common.xmlfw");
	/**
	 * log for ds.common
	 */
	private static final LogAPI common = ResourceManager.getInstance()
			.createLogAPI("ds.common");
	/**
	 * log for bootstrap process
	 */
	private static final LogAPI boot = ResourceManager.getInstance()
			.createLogAPI("ds.boot");
	/**
	 * log for ds.common.fw
	 */
	private static final LogAPI fw = ResourceManager.getInstance()
			.createLogAPI("ds.common.fw");

	/**
	 * xml framework log
	 * 
	 * @return
	 */
	public static LogAPI xmlfw() {
		return xmlfw;
	}

	/**
	 * log for ds.common
	 * 
	 * @return
	 */
	public static LogAPI common() {
		return common;
	}

	/**
	 * log for bootstrap process
	 * 
	 * @return
	 */
	public static LogAPI boot() {
		return boot;
	}

	/**
	 * log for ds.common.fw
	 * 
	 * @return
	 */
	public static LogAPI fw() {
		return fw;
	}
}
