/*
 * Resolves localized message text from a resource bundle loaded once at class initialization.
 * Plain lookups mark a missing key by wrapping it in exclamation marks, and lookups with arguments
 * delegate to MessageUtil.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.i18n.MessageUtil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.zenlatix.ds.vp.mapper.fastconverter.messages"; //$NON-NLS-1$

	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return bundle.getString(key);
		}
		catch (MissingResourceException ex) {
			// A missing key such as "a.b" comes back as "!a.b!", so the gap shows in output
			// instead of throwing.
			return '!' + key + '!';
		}
	}
	
	public static String getString(String key, Object... args) {
		return MessageUtil.getString(bundle, key, args);
	}
}
