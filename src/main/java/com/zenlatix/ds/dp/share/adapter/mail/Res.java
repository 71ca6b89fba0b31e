/*
 * Static access point for the adapter's localized strings and its boot log. The static initializer
 * creates both once, from resources named after this package and loaded through this class's class
 * loader. The getString overloads differ only in taking a ResourceKey, whose key field is used, or
 * a plain key, each with optional message arguments.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys {
	
	private static final ResourceStrings res;
	private static final ILogAPI boot;
	
	static {
		res = ResourceManager.getInstance().createResourceStrings(
				new String[] {"com.zenlatix.ds.dp.share.adapter.mail"}, 
				Res.class.getClassLoader());
		boot = ResourceManager.getInstance().createLogAPI("ds.boot", res);
	}
	
	private Res() {}
	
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
