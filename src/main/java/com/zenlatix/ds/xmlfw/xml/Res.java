/*
 * Holds one resource-string bundle for this package and a "ds.xmlfw" logger built on it. The
 * getString overloads resolve messages either by ResourceKey, through its key field, or by raw
 * string key.
 */
package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements ResourceKeys {
	/**
	 * Bundles are loaded through Res's own class loader, so the "com.zenlatix.ds.xmlfw.xml" bundle
	 * must be visible to that loader.
	 */
	private static final ResourceStrings resourceStrings = ResourceManager.getInstance().createResourceStrings(
			new String[] { "com.zenlatix.ds.xmlfw.xml" }, Res.class.getClassLoader());

	/**
	 * This must stay below resourceStrings, because static initializers run in textual order and
	 * the logger would otherwise receive null.
	 */
	private static final ILogAPI log = ResourceManager.getInstance().createLogAPI(
			"ds.xmlfw", resourceStrings);

	private Res() {
	}

	/**
	 * Unwraps the ResourceKey's key field and defers to the string-key lookup.
	 */
	public static String getString(ResourceKey key) {
		return resourceStrings.getString(key.key);
	}

	public static String getString(ResourceKey key, Object argument) {
		return resourceStrings.getString(key.key, argument);
	}

	public static String getString(ResourceKey key, Object[] arguments) {
		return resourceStrings.getString(key.key, arguments);
	}

	public static String getString(final String key) {
		return resourceStrings.getString(key);
	}

	public static String getString(final String key, final Object argument) {
		return resourceStrings.getString(key, argument);
	}

	public static String getString(final String key, final Object[] arguments) {
		return resourceStrings.getString(key, arguments);
	}

	public static ILogAPI xmlfw() {
		return log;
	}
}
