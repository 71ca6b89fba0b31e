/*
 * Gives the package one shared bundle of localized strings and two loggers, all built once at
 * class load and reached only through static methods; every lookup hands its key and arguments to
 * that bundle.
 */
package com.zenlatix.ds.kernel.modules.imp;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys {

	/**
	 * Must stay above the loggers, because static fields initialize in order and both loggers are
	 * built with this bundle.
	 */
	private static final ResourceStrings res = ResourceManager.getInstance().createResourceStrings(
			new String[] { "com.zenlatix.ds.kernel.modules.imp" }, Res.class.getClassLoader());

	private static final ILogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.imp", res);
	private static final ILogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot", res);

	/**
	 * Prevent object from being created.
	 */
	private Res() {
	}

	/**
	 * ResourceKey overloads pass on the key's text, matching the String overloads.
	 */
	public static String getString(ResourceKey key) {
		return res.getString(key.key);
	}

	public static String getString(ResourceKey key, Object arg0) {
		return res.getString(key.key, arg0);
	}

	public static String getString(ResourceKey key, Object[] args) {
		return res.getString(key.key, args);
	}

	public static String getString(String key) {
		return res.getString(key);
	}

	public static String getString(String key, Object arg0) {
		return res.getString(key, arg0);
	}

	public static String getString(String key, Object[] args) {
		return res.getString(key, args);
	}

	public static ILogAPI log() {
		return log;
	}
	
	/**
	 * Shares the bundle but logs under the "ds.boot" category.
	 */
	public static ILogAPI boot() {
		return boot;
	}
}
