package com.zenlatix.ds.common.logsearch;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Package-private holder of shared loggers; the private constructor blocks instances, so
 * everything is reached through the static accessors.
 */
class  Res {
	
	
	
	private Res() {
	}

	
	/**
	 * Each logger is built once during class initialization, so a failure in ResourceManager here
	 * fails the first use of any accessor.
	 */
	private static final LogAPI xmlfw = ResourceManager.getInstance().createLogAPI("ds.common.xmlfw");

	/**
	 * @return the Logger instance for ds.common.xmlfw
	 */
	public static LogAPI xmlfw() {
		return xmlfw;
	}


	private static final LogAPI common = ResourceManager.getInstance().createLogAPI("ds.common");

	/**
	 * @return the Logger instance for ds.common
	 */
	public static LogAPI common() {
		return common;
	}


	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	/**
	 * @return the Logger instance for ds.boot
	 */
	public static LogAPI boot() {
		return boot;
	}


	private static final LogAPI fw = ResourceManager.getInstance().createLogAPI("ds.common.fw");

	/**
	 * @return the Logger instance for ds.common.fw
	 */
	public static LogAPI fw() {
		return fw;
	}

}
