/*
 * Holds two loggers, each created once at class load from ResourceManager: log returns the
 * ds.kernel.webcon one and boot returns the ds.boot one.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * {@link Res}は{@link ResourceManager}のラッパーです。
 * 
 */
class Res {
	private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	private Res() {
	}

	/** ログ */
	public static LogAPI log() {
		return log;
	}

	/** 起動時ログ */
	public static LogAPI boot() {
		return boot;
	}
}
