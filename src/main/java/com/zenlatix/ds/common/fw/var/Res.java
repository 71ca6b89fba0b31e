package com.zenlatix.ds.common.fw.var;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * 로깅 API를 가져온다.
 */
class Res {
	/**
	 * XML Framework 로거.
	 */
	private static final LogAPI xmlfw =
			ResourceManager.getInstance().createLogAPI("ds.common.xmlfw");
	
	/**
	 * 일반 로거.
	 */
	private static final LogAPI common = 
			ResourceManager.getInstance().createLogAPI("ds.common");
	
	/**
	 * boot 로거.
	 */
	private static final LogAPI boot = 
			ResourceManager.getInstance().createLogAPI("ds.boot");
	
	/**
	 * fw 로거.
	 */
	private static final LogAPI fw = 
			ResourceManager.getInstance().createLogAPI("ds.common.fw");
	
	/**
	 * 객체 생성 방지.
	 */
	private Res() {
	}

	/**
	 * @return xmlfw
	 */
	public static LogAPI xmlfw() {
		// All four are created once when the class is first initialised and shared by every caller
		// in this package; an exception in createLogAPI there leaves the class unusable.
		return xmlfw;
	}
	
	/**
	 * @return common
	 */
	public static LogAPI common() {
		// "ds.common" is the dot-hierarchy parent of "ds.common.fw" and "ds.common.xmlfw", so
		// level settings on it are inherited by those two when they set none.
		return common;
	}
	
	/**
	 * @return boot
	 */
	public static LogAPI boot() {
		return boot;
	}
	
	/**
	 * @return fw
	 */
	public static LogAPI fw() {
		return fw;
	}
	
}
