/*
 * Serves the compatibility package's localized texts and its boot log from one ResourceStrings
 * set. The set is created once, when the class loads, from the package's bundle base name and this
 * class's loader. The ResourceKey overloads pass on the key's text, so they find the same strings
 * as the String overloads.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys
{	
	private static final ResourceStrings res = ResourceManager.getInstance()
		.createResourceStrings(new String[] {
		"com.zenlatix.ds.dp.share.adapter.lotusnotes.compat",
	},
		Res.class.getClassLoader());
		
	/**
	 * Built on res, so the boot log's messages resolve against the same texts.
	 */
	private static final ILogAPI boot =
		ResourceManager.getInstance().createLogAPI("ds.boot", res);

	private Res()
	{
	}

	public static String getString(ResourceKey key)
	{
		return res.getString(key.key);
	}

	public static String getString(ResourceKey key, Object arg)
	{
		return res.getString(key.key, arg);
	}

	public static String getString(ResourceKey key, Object[] args)
	{
		return res.getString(key.key, args);
	}

	public static String getString(String key)
	{
		return res.getString(key);
	}

	public static String getString(String key, Object arg)
	{
		return res.getString(key, arg);
	}

	public static String getString(String key, Object[] args)
	{
		return res.getString(key, args);
	}

	public static ILogAPI boot()
	{
		return boot;
	}
}
