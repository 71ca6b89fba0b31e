/*
 * Gives static access to this package's localized strings and to the "ds.boot" logger. Both are
 * created once, when the class loads, from the ResourceManager singleton, using the package name
 * as the bundle base and this class's loader. The getString overloads take either a ResourceKey,
 * whose key field is used, or a plain key string, with no argument, one argument or an array of
 * arguments. The private constructor keeps the class from being instantiated.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.resource;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys {

	private static final ResourceStrings res  = ResourceManager.getInstance().createResourceStrings(new String[]{"com.zenlatix.ds.dp.share.adapter.drsum.resource"}, Res.class.getClassLoader());

	private static final ILogAPI         boot = ResourceManager.getInstance().createLogAPI("ds.boot", res);

	private Res() {

	}

	public static String getString(final ResourceKey key) {
		return res.getString(key.key);
	}

	public static String getString(final ResourceKey key, final Object arg) {
		return res.getString(key.key, arg);
	}

	public static String getString(final ResourceKey key, final Object[] args) {
		return res.getString(key.key, args);
	}

	public static String getString(final String key) {
		return res.getString(key);
	}

	public static String getString(final String key, final Object arg) {
		return res.getString(key, arg);
	}

	public static String getString(final String key, final Object[] args) {
		return res.getString(key, args);
	}

	public static ILogAPI boot() {
		return boot;
	}
}
