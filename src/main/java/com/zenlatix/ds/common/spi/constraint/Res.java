package com.zenlatix.ds.common.spi.constraint;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * This class is a wrapper for managing and creating implicit
 * logging API with specific log tree name.
 */
class Res {
	/** The logging reference */
	private static final LogAPI xmlfw = ResourceManager.getInstance().createLogAPI("ds.common.xmlfw");

	/** The logging reference */
	private static final LogAPI common = ResourceManager.getInstance().createLogAPI("ds.common");

	/** The logging reference */
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	/** The logging reference */
	private static final LogAPI fw = ResourceManager.getInstance().createLogAPI("ds.common.fw");

	/**
	 * This constructor is not called because of utility class.
	 */
	private Res() {
		// Utiltiy class
	}

	/**
	 * This method returns the logging API associated with "ds.common.xmlfw".
	 * 
	 * @return LogAPI instance.
	 */
	public static LogAPI xmlfw() {
		// Each logger is created once when the class loads and is shared by every caller.
		return xmlfw;
	}

	/**
	 * This method returns the logging API associated with "ds.common".
	 * 
	 * @return LogAPI instance.
	 */
	public static LogAPI common() {
		// Returns the shared logger for the "ds.common" tree.
		return common;
	}

	/**
	 * This method returns the logging API associated with "ds.boot".
	 * 
	 * @return LogAPI instance.
	 */
	public static LogAPI boot() {
		// Returns the shared logger for the "ds.boot" tree.
		return boot;
	}

	/**
	 * This method returns the logging API associated with "ds.common.fw".
	 * 
	 * @return LogAPI instance.
	 */
	public static LogAPI fw() {
		// Returns the shared logger for the "ds.common.fw" tree.
		return fw;
	}
}
