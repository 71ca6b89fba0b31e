package com.zenlatix.ds.common.fw.util;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * 로깅 API를 가져온다.
 */
class Res implements LocalKeys {
	/**
	 * 로컬스트링.
	 */
	private static final ResourceStrings res =
			ResourceManager.getInstance().createResourceStrings(new String[] {"com.zenlatix.ds.common.fw.util"},
			        Res.class.getClassLoader());

	/**
	 * XML Framework 로거.
	 */
	private static final ILogAPI xmlfw =
	        ResourceManager.getInstance().createLogAPI("ds.common.xmlfw", res);

	/**
	 * 일반 로거.
	 */
	private static final ILogAPI common =
	        ResourceManager.getInstance().createLogAPI("ds.common", res);

	/**
	 * boot 로거.
	 */
	private static final ILogAPI boot =
	        ResourceManager.getInstance().createLogAPI("ds.boot", res);

	/**
	 * fw 로거.
	 */
	private static final ILogAPI fw =
	        ResourceManager.getInstance().createLogAPI("ds.common.fw", res);

	/**
	 * 객체 생성 방지.
	 */
	private Res() {
	}

	/**
	 * ResourceKey 기반 문자열 조회.
	 *
	 * @see com.zenlatix.ds.common.fw.i18n.ResourceStrings#getString(java.lang.String)
	 *
	 * @param key 리소스 키
	 * @return 조회된 문자열
	 */
	public static String getString(ResourceKey key) {
		// key.key is read directly, so a null ResourceKey throws NullPointerException before the
		// lookup.
		return res.getString(key.key);
	}

	/**
	 * ResourceKey 기반 문자열 조회 및 포맷 처리.
	 *
	 * @see com.zenlatix.ds.common.fw.i18n.ResourceStrings#getString(java.lang.String, java.lang.Object)
	 *
	 * @param key 리소스 키
	 * @param arg 포맷 인자
	 * @return 포맷된 문자열
	 */
	public static String getString(ResourceKey key, Object arg) {
		// The argument is formatted into the looked-up string by ResourceStrings; placeholder
		// rules and the handling of missing keys are its own, not this class's.
		return res.getString(key.key, arg);
	}

	/**
	 * ResourceKey 기반 문자열 조회 및 포맷 처리.
	 *
	 * @see com.zenlatix.ds.common.fw.i18n.ResourceStrings#getString(java.lang.String, java.lang.Object[])
	 *
	 * @param key 리소스 키
	 * @param args 포맷 인자들
	 * @return 포맷된 문자열
	 */
	public static String getString(ResourceKey key, Object[] args) {
		return res.getString(key.key, args);
	}

	/**
	 * 문자열 조회.
	 *
	 * @see com.zenlatix.ds.common.fw.i18n.ResourceStrings#getString(java.lang.String)
	 *
	 * @param key 리소스 키
	 * @return 조회된 문자열
	 */
	public static String getString(String key) {
		// The String overloads skip ResourceKey and look up the raw key in this package's bundle
		// only.
		return res.getString(key);
	}

	/**
	 * 문자열 조회 및 포맷 처리.
	 *
	 * @see com.zenlatix.ds.common.fw.i18n.ResourceStrings#getString(java.lang.String, java.lang.Object)
	 *
	 * @param key 리소스 키
	 * @param arg 포맷 인자
	 * @return 포맷된 문자열
	 */
	public static String getString(String key, Object arg) {
		return res.getString(key, arg);
	}

	/**
	 * 문자열 조회 및 포맷 처리.
	 *
	 * @see com.zenlatix.ds.common.fw.i18n.ResourceStrings#getString(java.lang.String, java.lang.Object[])
	 *
	 * @param key 리소스 키
	 * @param args 포맷 인자들
	 * @return 포맷된 문자열
	 */
	public static String getString(String key, Object[] args) {
		return res.getString(key, args);
	}

	/**
	 * @return xmlfw
	 */
	public static ILogAPI xmlfw() {
		// Unlike the LogAPI holders elsewhere, these loggers are created with this package's
		// bundle, so messages logged through them can be looked up in it.
		return xmlfw;
	}

	/**
	 * @return common
	 */
	public static ILogAPI common() {
		// The loggers use the same category names as the other Res classes and differ only in the
		// bundle they carry, so level settings for a category apply to all of them alike.
		return common;
	}

	/**
	 * @return boot
	 */
	public static ILogAPI boot() {
		return boot;
	}

	/**
	 * @return fw
	 */
	public static ILogAPI fw() {
		return fw;
	}

}
