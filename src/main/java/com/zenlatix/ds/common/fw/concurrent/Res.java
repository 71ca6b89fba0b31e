/*
 * Package-private holder of four LogAPI instances, one for each fixed category name. They are
 * created once, when the class is initialized, from the ResourceManager singleton, and the static
 * accessors return these shared instances.
 */
package com.zenlatix.ds.common.fw.concurrent;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	/**
	 * Runs in the static initializer, so ResourceManager must be usable when Res is first loaded.
	 */
	private final static LogAPI xmlfw = ResourceManager.getInstance()
			.createLogAPI("ds.common.xmlfw");
	private final static LogAPI common = ResourceManager.getInstance()
			.createLogAPI("ds.common");
	private final static LogAPI boot = ResourceManager.getInstance()
			.createLogAPI("ds.boot");
	private final static LogAPI fw = ResourceManager.getInstance()
			.createLogAPI("ds.common.fw");

	private Res() {
	}

	public static LogAPI xmlfw() {
		return xmlfw;
	}

	public static LogAPI common() {
		return common;
	}

	public static LogAPI boot() {
		return boot;
	}

	public static LogAPI fw() {
		return fw;
	}
}
