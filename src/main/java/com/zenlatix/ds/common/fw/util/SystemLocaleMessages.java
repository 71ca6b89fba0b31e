package com.zenlatix.ds.common.fw.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Settings that follow the locale of the operating system rather than the user's language (such
 * as the character sets offered and the default one), from the system_locale bundle of this
 * package, loaded once with the JVM's default locale (not a per-user locale).
 */
class SystemLocaleMessages {
	private static final String BUNDLE_NAME = "com.zenlatix.ds.common.fw.util.system_locale"; //$NON-NLS-1$

	/**
	 * The JVM default locale is fixed at class initialization, so a later Locale.setDefault does
	 * not change these settings.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());

	private SystemLocaleMessages() {
	}

	/**
	 * @param key message key
	 * @return the message, or the key wrapped in '!' if the bundle lacks it
	 */
	static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// Missing keys show up as "!key!" instead of throwing.
			return '!' + key + '!';
		}
	}
}
