/*
 * Keeps two loggers for this package, created once and shared through static getters; the private
 * constructor blocks instantiation.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI log;
	private static final LogAPI boot;

	private Res() {
	};

	public static LogAPI log() {
		return log;
	}

	public static LogAPI boot() {
		return boot;
	}

	static {
		// Runs once, on first access to the class, under JVM class-initialization locking.
		log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");
		boot = ResourceManager.getInstance().createLogAPI("ds.boot");
	}
}
