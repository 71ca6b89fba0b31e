/*
 * Gives package code four static loggers, one per channel name, each created once through the
 * shared ResourceManager when the class initializes and returned by its matching accessor; the
 * private constructor keeps the class uninstantiable.
 */
package com.zenlatix.ds.common.script.ext;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private Res() { }
	private static final LogAPI xmlfw = ResourceManager.getInstance().createLogAPI("ds.common.xmlfw");
	public static LogAPI xmlfw() { return xmlfw ; }
	private static final LogAPI common = ResourceManager.getInstance().createLogAPI("ds.common");
	public static LogAPI common() { return common ; }
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
	public static LogAPI boot() { return boot ; }
	private static final LogAPI fw = ResourceManager.getInstance().createLogAPI("ds.common.fw");
	public static LogAPI fw() { return fw; }
}
