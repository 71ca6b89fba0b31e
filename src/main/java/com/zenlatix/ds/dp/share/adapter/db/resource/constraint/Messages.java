/*
 * Returns messages from the constraint resource bundle, which is loaded once at class
 * initialization; the private constructor keeps the class static-only.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource.constraint;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * リソースバンドルからメッセージを取得するクラスです。<br><br>
 */
public class Messages {
	private static final String bundleName = "com.zenlatix.ds.dp.share.adapter.db.resource.constraint.messages";

	private static final ResourceBundle bundle = ResourceBundle.getBundle(bundleName);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key such as "abc" yields "!abc!" instead of an exception.
			return '!' + key + '!';
		}
	}
}
