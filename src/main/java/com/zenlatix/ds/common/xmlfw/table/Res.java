package com.zenlatix.ds.common.xmlfw.table;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

 /**
  * Package-private holder of shared loggers; all fields are static finals built once, and the
  * class is never instantiated.
  */
 class  Res {
	
	
	
	/**
	 *	<P>Constructor that access limit to internal call only</P>
	 */
	private Res() {  }

	
	/**
	 * Created during class initialization, so an exception from ResourceManager here makes every
	 * accessor of this class unusable.
	 */
	private static final LogAPI xmlfw = ResourceManager.getInstance().createLogAPI("ds.common.xmlfw");

	/**
	 *	@return the Logger instance for ds.common.xmlfw
	 */
	public static LogAPI xmlfw() { return xmlfw; }


	private static final LogAPI common = ResourceManager.getInstance().createLogAPI("ds.common");

	/**
	 *	@return the Logger instance for ds.common
	 */
	public static LogAPI common() { return common; }


	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	/**
	 *	@return the Logger instance for ds.boot
	 */
	public static LogAPI boot() { return boot; }


	private static final LogAPI fw = ResourceManager.getInstance().createLogAPI("ds.common.fw");

	/**
	 *	@return the Logger instance for ds.common.fw
	 */
	public static LogAPI fw() { return fw; }

}
