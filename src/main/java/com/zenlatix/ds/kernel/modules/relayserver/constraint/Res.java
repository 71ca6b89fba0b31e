/*
 * Holds two LogAPI instances, for "ds.kernel.webcon" and "ds.boot", each created once when the
 * class is loaded. The private constructor keeps the class from being instantiated.
 */
package com.zenlatix.ds.kernel.modules.relayserver.constraint;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * リソースクラスです。
 *
 */
class Res {

	private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	/**
	 * コンストラクタです。
	 */
	private Res() {
	}

	public static LogAPI log() {
		return log;
	}

	public static LogAPI boot() {
		return boot;
	}
}
