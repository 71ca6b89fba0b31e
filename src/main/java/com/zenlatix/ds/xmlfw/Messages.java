package com.zenlatix.ds.xmlfw;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Labels and help texts of the XML framework's parameters, read from the bundle
 * "com.zenlatix.ds.xmlfw.messages".
 */
class Messages {
	private static final String BUNDLE_NAME = "com.zenlatix.ds.xmlfw.messages"; //$NON-NLS-1$

	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Returns the text of the key, or the key enclosed in '!' when the bundle lacks it.
	 */
	public static String getString(final String key) {
		try {
			return bundle.getString(key);
		} catch (final MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * Returns the text of the key with {0}, {1}, ... replaced by the arguments in order.
	 */
	public static String getString(final String key, final Object... args) {
		return MessageFormat.format(getString(key), args);
	}
}
