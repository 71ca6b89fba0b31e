/*
 * Holds one shared log handle named "ds.boot", created once when the class loads, and returns it
 * from boot().
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.structure;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * リソースの取得
 */
class Res {
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	private Res(){}

	public static LogAPI boot() {
		return boot;
	}
}
