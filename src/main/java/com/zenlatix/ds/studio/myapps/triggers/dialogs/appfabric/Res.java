/*
 * Holds a single LogAPI for "ds.studio", created once from ResourceManager and returned by
 * studio(); Res is never instantiated.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.appfabric;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Get logging api objects.
 */
class Res
{
	private Res()
	{
	}

	private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");

	public static LogAPI studio()
	{
		return studio;
	}
}
