/*
 * Null-checked front to Res for this package's localized strings: each method asserts that its
 * key, and argument array when given, is not null before delegating.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.log.ResourceKey;

public class VariableLengthI18N { 

	/**
	 * The assertion rejects a null key before any bundle lookup.
	 */
	public static String getString(String key) {
		Assert.notNull(key, "key");
		return Res.getString(key);
	}

	public static String getString(String key, Object[] arg) {
		Assert.notNull(key, "key");
		Assert.notNull(arg, "arg");
		return Res.getString(key, arg);
	}

	public static String getString(ResourceKey key) {
		Assert.notNull(key, "key");
		return Res.getString(key);
	}

	public static String getString(ResourceKey key, Object[] arg) {
		Assert.notNull(key, "key");
		Assert.notNull(arg, "arg");
		return Res.getString(key, arg);
	}
}
