/*
 * Keeps four package-private loggers, one for each fixed category name, each obtained once from
 * the ResourceManager singleton during class initialization. The accessors return those same
 * instances, and the private constructor prevents instantiation.
 */
package com.zenlatix.ds.common.activation;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res
{
	private Res()
	{
		//nothing
	}
	private static final LogAPI xmlfw = ResourceManager.getInstance().createLogAPI("ds.common.xmlfw");
	private static final LogAPI common = ResourceManager.getInstance().createLogAPI("ds.common");
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
	private static final LogAPI fw = ResourceManager.getInstance().createLogAPI("ds.common.fw");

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
