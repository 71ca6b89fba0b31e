/*
 * Holds one static log API, created once at class load for "ds.designer"; the private constructor
 * blocks instances.
 */
package com.zenlatix.ds.designer.model.mapper;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Resource Adapter of Mapper Provider
 */
class Res {

	private static final LogAPI designer = ResourceManager.getInstance().createLogAPI( "ds.designer");
	
	private Res() {
	}
	
	public static LogAPI designer() {
		return designer;
	}
}
