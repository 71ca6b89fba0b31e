/*
 * Holds one shared LogAPI for the ds.studio log, created once when the class is first initialized
 * and returned by studio(); the private constructor keeps the class from being instantiated.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.file;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Shortcut to resources.
 */
class Res {

	//====================================================================
	// Field Members
	//--------------------------------------------------------------------
	
	private final static LogAPI studio;

	static {
		studio = ResourceManager.getInstance().createLogAPI("ds.studio");
	}
	
	//====================================================================
	// Constructor Members
	//--------------------------------------------------------------------
	
	private Res() {
		// DO NOTHING
	}
	
	//====================================================================
	// Static Methods
	//--------------------------------------------------------------------
	
	public static LogAPI studio() {
		return studio;
	}
	
}
