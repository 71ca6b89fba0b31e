package com.zenlatix.ds.client.common.db;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Display names of the repository database types (the type names DatabaseManager gives).
 */
public final class TypeUtil {

	private static final String BUNDLE_NAME = "com.zenlatix.ds.client.common.db.messages"; //$NON-NLS-1$

	private TypeUtil() {
	}

	/**
	 * Returns the display name of the type: the text of key "TypeUtil.&lt;type&gt;" of this
	 * package's bundle, or the type itself when the bundle has none.
	 *
	 * @param type the database type name
	 * @return the display name (null for a null type)
	 */
	public static String getDisplayString(String type) {
		if (type == null) {
			return null;
		}
		try {
			// A missing bundle and a missing key both throw MissingResourceException, so either
			// falls back to the raw type name.
			return ResourceBundle.getBundle(BUNDLE_NAME).getString("TypeUtil." + type); //$NON-NLS-1$
		} catch (MissingResourceException e) {
			return type;
		}
	}
}
