/*
 * Holds the localized strings for the compat package and a "ds.boot" log, both created once in the
 * static initializer when the class loads. Every getString overload forwards either the plain key
 * or ResourceKey.key, with an optional single argument or argument array, to the same
 * ResourceStrings instance.
 */
package com.zenlatix.ds.dp.share.adapter.db.db2udb.compat;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys {

	private Res() {
		;
	}

	public static String getString(ResourceKey key) {

		return res.getString(key.key);
	}

	public static String getString(ResourceKey key, Object obj) {

		return res.getString(key.key, obj);
	}

	public static String getString(ResourceKey key, Object[] obj) {

		return res.getString(key.key, obj);
	}

	public static String getString(String key) {

		return res.getString(key);
	}

	public static String getString(String key, Object obj) {

		return res.getString(key, obj);
	}

	public static String getString(String key, Object[] obj) {

		return res.getString(key, obj);
	}

	public static ILogAPI boot() {

		return boot;
	}

	private static final ResourceStrings res;

	private static final ILogAPI boot;

	static {

		res = ResourceManager.getInstance().createResourceStrings(
				new String[] { "com.zenlatix.ds.dp.share.adapter.db.db2udb.compat" },
				Res.class.getClassLoader());

		// The log is created with res, so its messages resolve against this bundle. It therefore
		// has to be initialized after res.
		boot = ResourceManager.getInstance().createLogAPI("ds.boot", res);
	}
}
