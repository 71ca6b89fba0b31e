package com.zenlatix.ds.common.fw.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message lookup for the messages bundle of this package, loaded once with the default locale.
 */
class Messages {
	private static final String BUNDLE_NAME = "com.zenlatix.ds.common.fw.util.messages"; //$NON-NLS-1$

	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * @param key message key
	 * @return the message, or the key wrapped in '!' if the bundle lacks it
	 */
	static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
