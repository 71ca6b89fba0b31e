package com.zenlatix.ds.common.spi.param;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message texts of this package, read from the bundle
 * "com.zenlatix.ds.common.spi.param.messages".
 */
class Messages {
	private static final String BUNDLE_NAME = "com.zenlatix.ds.common.spi.param.messages"; //$NON-NLS-1$

	/**
	 * Null when the bundle is missing; every key then reads as the key enclosed in '!'.
	 */
	private static final ResourceBundle bundle = loadBundle();

	private Messages() {
	}

	private static ResourceBundle loadBundle() {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * Returns the text of the key, or the key enclosed in '!' when the bundle lacks it.
	 */
	public static String getString(String key) {
		if (bundle == null) {
			return '!' + key + '!';
		}
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * Returns the text of the key with {0}, {1}, ... replaced by the arguments in order.
	 */
	public static String getString(String key, Object... args) {
		String pattern = getString(key);
		if (args == null || args.length == 0) {
			return pattern;
		}
		return MessageFormat.format(pattern, args);
	}
}
