package com.zenlatix.ds.common.fw.i18n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * リソースバンドルのメッセージを整形する。
 */
public final class MessageUtil {

	private MessageUtil() {
	}

	/**
	 * Formats the text of the key with java.text.MessageFormat.
	 *
	 * @param bundle the bundle
	 * @param key the key
	 * @param args the values of {0}, {1}, ...
	 * @return the formatted text
	 * @throws java.util.MissingResourceException when the bundle has no such key
	 */
	public static String getString(ResourceBundle bundle, String key, Object[] args) {
		// Placeholders with no matching argument stay as "{n}" in the result, and single quotes in
		// the text act as MessageFormat escapes.
		return MessageFormat.format(bundle.getString(key), args);
	}
}
