/*
 * Holds four LogAPI instances, created once from ResourceManager when the class loads, one per
 * logger name, and hands them out through static getters; the private constructor prevents
 * instances.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private static final LogAPI xmlfw   = ResourceManager.getInstance().createLogAPI("ds.common.xmlfw");

	private static final LogAPI common   = ResourceManager.getInstance().createLogAPI("ds.common");

	private static final LogAPI boot   = ResourceManager.getInstance().createLogAPI("ds.boot");

	private static final LogAPI fw   = ResourceManager.getInstance().createLogAPI("ds.common.fw");

	private Res() {}
	public static LogAPI xmlfw() {
		return xmlfw;
	}
	public static LogAPI fw() {
		return fw;
	}
	public static LogAPI common() {
		return common;
	}
	public static LogAPI boot() {
		return boot;
	}
}
