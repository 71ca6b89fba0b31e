/*
 * Gives the package static access to its localized strings and a boot logger. Both are created
 * once, when the class loads, from a resource bundle named after this package and loaded with this
 * class's class loader. The getString overloads take either a ResourceKey, whose key field is
 * used, or a raw string key, with an optional single argument or argument array.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys {

	private static final ResourceStrings res = ResourceManager.getInstance().createResourceStrings(
			new String[] { "com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength" }, Res.class
					.getClassLoader());

	/**
	 * The "ds.boot" logger shares the same resource strings, so its messages can be looked up by
	 * key.
	 */
	private static final ILogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot", res);

	/**
	 * Private constructor: the class offers only static members.
	 */
	private Res() {
	}

	/**
	 * Uses the key field of the ResourceKey as the bundle key.
	 */
	public static String getString(ResourceKey key) {
		return res.getString(key.key);
	}

	public static String getString(ResourceKey key, Object arg) {
		return res.getString(key.key, arg);
	}

	public static String getString(ResourceKey key, Object[] args) {
		return res.getString(key.key, args);
	}

	public static String getString(String key) {
		return res.getString(key);
	}

	public static String getString(String key, Object arg) {
		return res.getString(key, arg);
	}

	public static String getString(String key, Object[] args) {
		return res.getString(key, args);
	}

	public static ILogAPI boot() {
		return boot;
	}
}
