package com.zenlatix.ds.common.fw.log;

import com.zenlatix.ds.common.fw.ResourceManager;

/**
 * 로깅 API를 가져온다.
 */
class Res {
	/**
	 * XML Framework 로거.
	 */
	private static final LogAPI xmlfw = ResourceManager.getInstance().createLogAPI("ds.common.xmlfw");

	/**
	 * 일반 로거.
	 */
	private static final LogAPI common = ResourceManager.getInstance().createLogAPI("ds.common");

	/**
	 * boot 로거.
	 */
	private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

	/**
	 * fw 로거.
	 */
	private static final LogAPI fw = ResourceManager.getInstance().createLogAPI("ds.common.fw");

	/**
	 * 객체 생성 방지.
	 */
	private Res() {
	}

	/**
	 * @return xmlfw
	 */
	public static LogAPI xmlfw() {
		// Every field is built once during class initialisation, so all callers in this package
		// share one LogAPI per category. A failure in createLogAPI there makes this class
		// unusable.
		return xmlfw;
	}

	/**
	 * @return common
	 */
	public static LogAPI common() {
		// Same category names are used by the other packages' Res classes, so their messages end
		// up on the same logger.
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
