package com.zenlatix.ds.kernel.modules.relayserver.ftpserver;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * {@link LogAPI} を返す static メソッドを提供します。
 * 
 */
class Res {

	private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	/**
	 * Only holds static loggers, so it is never instantiated.
	 */
	private Res() {
	}

	/**
	 * ds.kernel.webcon 用の {@link LogAPI} を返します。
	 */
	public static LogAPI log() {
		return log;
	}

	/**
	 * ds.boot 用の {@link LogAPI} を返します。
	 */
	public static LogAPI boot() {
		return boot;
	}
}
