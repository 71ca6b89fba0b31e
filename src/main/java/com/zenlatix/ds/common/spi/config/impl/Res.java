/*
 * Package-private holder of four LogAPI instances for this package, each created once when the
 * class loads, from the ResourceManager singleton under the names ds.common.xmlfw, ds.common,
 * ds.boot and ds.common.fw. The private constructor blocks instances, and access is only through
 * the static accessors.
 */
package com.zenlatix.ds.common.spi.config.impl;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * リソースバンドルを束ねるクラス
 * コンフィグの構造体変換<p>
 * XML設定する際のログメッセージ用リソースバンドル<p>
 * COMMONのリソースバンドル<p> 
 * 非同期ログ
 *
 */
 class Res {
	private static final LogAPI xmlfw = ResourceManager.getInstance()
			.createLogAPI("ds.common.xmlfw");
	private static final LogAPI common = ResourceManager.getInstance()
			.createLogAPI("ds.common");
	private static final LogAPI boot = ResourceManager.getInstance()
			.createLogAPI("ds.boot");
	private static final LogAPI fw = ResourceManager.getInstance()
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
