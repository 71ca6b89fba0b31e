/*
 * Hands out four shared LogAPI loggers, each created once through ResourceManager when the class
 * initializes and returned unchanged by its accessor; the class is package-private and has no
 * instances.
 */
package com.zenlatix.ds.common.fw.util;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * リソース各種
 *
 */
class Res {
	/**
	 * Private so that the class only serves its static accessors.
	 */
	private Res(){}

	/**
	 * ds.common.xmlfw
	 */
	public static LogAPI xmlfw(){
		return xmlfw;
	}
	private static final LogAPI xmlfw = ResourceManager.getInstance().createLogAPI("ds.common.xmlfw");


	/**
	 * ds.common
	 */
	public static LogAPI common(){
		return common;
	}
	private static final LogAPI common = ResourceManager.getInstance().createLogAPI("ds.common");


	/**
	 * ds.boot
	 */
	public static LogAPI boot(){
		return boot;
	}
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");


	/**
	 * ds.common.fw
	 */
	public static LogAPI fw(){
		return fw;
	}
	private static final LogAPI fw = ResourceManager.getInstance().createLogAPI("ds.common.fw");


}
