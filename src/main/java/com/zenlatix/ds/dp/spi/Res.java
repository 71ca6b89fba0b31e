/*
 * Package-private holder of four LogAPI instances, created once from ResourceManager when the
 * class initializes, for the categories ds.dpc, ds.boot, ds.runtime.dpcomp and ds.dp; each static
 * accessor returns the same shared instance on every call.
 */
package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private static final LogAPI log = ResourceManager.getInstance()
			.createLogAPI("ds.dpc");

	private static final LogAPI boot = ResourceManager.getInstance()
			.createLogAPI("ds.boot");

	private static final LogAPI runtime = ResourceManager.getInstance()
			.createLogAPI("ds.runtime.dpcomp");

	private static final LogAPI dp = ResourceManager.getInstance()
			.createLogAPI("ds.dp");

	// インスタンス化させないようにする
	private Res() {
	}

	public static LogAPI log() {
		return log;
	}

	public static LogAPI boot() {
		return boot;
	}

	public static LogAPI runtime() {
		return runtime;
	}

	public static LogAPI dp() {
		return dp;
	}
}
