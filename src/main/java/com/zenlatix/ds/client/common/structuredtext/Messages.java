package com.zenlatix.ds.client.common.structuredtext;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the structured-text definition models (messages.properties of this package).
 */
class Messages {

	private static final String BUNDLE_NAME = "com.zenlatix.ds.client.common.structuredtext.messages"; //$NON-NLS-1$

	private Messages() {
	}

	/**
	 * @return the text of key, or "!key!" if the bundle has none
	 */
	static String getString(String key) {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
