/*
 * Creates the ds.studio LogAPI once at class load through ResourceManager and returns that same
 * instance from studio().
 */
package com.zenlatix.ds.mapper.document;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * このパッケージ内で使うリソースメソッド
 */
class Res {

	private final static LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");
	private Res() {
	}
	public static LogAPI studio() {
		return studio;
	}
}
