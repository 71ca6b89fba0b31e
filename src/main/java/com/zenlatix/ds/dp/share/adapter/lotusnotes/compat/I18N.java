/*
 * Looks up localized strings in Res. Each overload asserts that its key is non-null, and its
 * arguments as well when it takes them, before delegating; the ResourceKey variants pass the key's
 * key field.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.log.ResourceKey;

public class I18N {
	public static String getString(final ResourceKey key) {
		Assert.notNull(key, "key");

		return Res.getString(key.key);
	}

	public static String getString(final ResourceKey key, final Object[] arg) {
		Assert.notNull(key, "key");
		Assert.notNull(arg, "arg");

		return Res.getString(key.key, arg);
	}

	public static String getString(final String key) {
		Assert.notNull(key, "key");

		return Res.getString(key);
	}

	public static String getString(final String key, final Object[] arg) {
		Assert.notNull(key, "key");
		Assert.notNull(arg, "arg");

		return Res.getString(key, arg);
	}

}
