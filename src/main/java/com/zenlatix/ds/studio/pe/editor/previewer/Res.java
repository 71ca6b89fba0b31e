/*
 * Gives the previewer package a single log handle for the "ds.studio" category, created when the
 * class loads.
 */
package com.zenlatix.ds.studio.pe.editor.previewer;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private Res(){}
	
	private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");

	public static LogAPI studio() {
		return Res.studio;
	}
	
}
