/*
 * Holds four loggers, each created once at class initialization by asking the ResourceManager
 * singleton for a LogAPI under a fixed category name. The static accessors return those same
 * instances.
 */
package com.zenlatix.ds.common.auth;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res
{
	private Res()
	{
		//nothing
	}
	private static final LogAPI xmlfw = ResourceManager.getInstance()
		.createLogAPI("ds.common.xmlfw");
	private static final LogAPI common = ResourceManager.getInstance()
		.createLogAPI("ds.common");
	private static final LogAPI boot = ResourceManager.getInstance()
		.createLogAPI("ds.boot");
	private static final LogAPI fw = ResourceManager.getInstance()
		.createLogAPI("ds.common.fw");

	public static LogAPI xmlfw()
	{
		return xmlfw;
	}
	public static LogAPI common()
	{
		return common;
	}
	public static LogAPI boot()
	{
		return boot;
	}
	public static LogAPI fw()
	{
		return fw;
	}
}
