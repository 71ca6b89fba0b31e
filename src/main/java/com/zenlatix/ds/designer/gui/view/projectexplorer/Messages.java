package com.zenlatix.ds.designer.gui.view.projectexplorer;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static access to the message bundle of this package; it is not meant to be instantiated.
 */
class Messages {

	private static final String BUNDLE_NAME = "com.zenlatix.ds.designer.gui.view.projectexplorer.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * @return the message for the key, or the key wrapped in exclamation marks if the bundle has none
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * @return the message for the key with {0}, {1}... replaced by the arguments (MessageFormat)
	 */
	public static String getString(String key, Object... args) {
		return MessageFormat.format(getString(key), args);
	}
}
