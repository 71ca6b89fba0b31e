/*
 * Holds the package's single "ds.gui" log handle, created when the class loads; the class cannot
 * be instantiated.
 */
package com.zenlatix.ds.gui.comp.clientmodeltree;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res
{
	
private static final LogAPI gui = ResourceManager.getInstance().createLogAPI("ds.gui");
	
	private Res()
	{
	}

	public static LogAPI gui() {
		return gui;
	}
}
