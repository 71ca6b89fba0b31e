/*
 * Holds two shared log channels, created once when the class loads: "ds.vp" for general messages
 * and "ds.boot" for mapper start-up information.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	/**
	 * ログ
	 */
	private final static LogAPI log = ResourceManager.getInstance()
			.createLogAPI("ds.vp");
	/**
	 * マッパ起動情報ログ。
	 */
	private final static LogAPI boot = ResourceManager.getInstance()
			.createLogAPI("ds.boot");

	/**
	 * Private, so the class is used only through its static accessors.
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
