/*
 * Static holder for the package's localized message strings and a log API on the ds.boot channel,
 * both built once at class load from the com.zenlatix.ds.dp.modules.adapter.charconv bundle
 * through ResourceManager.
 */
package com.zenlatix.ds.dp.modules.adapter.charconv;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
* メッセージ国際化のためのクラスです。 
*/
class Res implements LocalKeys {
	
	private static final ResourceStrings res = 
		ResourceManager.getInstance().createResourceStrings(
			new String[] {"com.zenlatix.ds.dp.modules.adapter.charconv"}, Res.class.getClassLoader());
	
	private static final ILogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot", res);
	
	/**
	 * The private constructor keeps the class a purely static utility.
	 */
	private Res() {
	}
	
	/**
	 * The ResourceKey overloads look up key.key, while the String overloads pass the key straight
	 * through.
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
