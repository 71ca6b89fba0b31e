package com.zenlatix.ds.kernel.modules.relayserver.calendar;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Holds the log handles for this package; both are created once when the class loads.
 */
class Res
{
	/** Default log API. */
	private static final LogAPI log = 
		ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");
	
	/** Boot log API. */
	private static final LogAPI boot = 
		ResourceManager.getInstance().createLogAPI("ds.boot");
	
	/** Private constructor */
	private Res()
	{	
	}
	
	/**
	 * @return Default log
	 */
	public static LogAPI log()
	{
		return log;
	}
	
	/**
	 * @return Boot log
	 */
	public static LogAPI boot()
	{
		return boot;
	}
}
