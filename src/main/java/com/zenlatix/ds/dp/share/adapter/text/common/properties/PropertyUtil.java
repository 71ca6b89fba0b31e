package com.zenlatix.ds.dp.share.adapter.text.common.properties;

/**
 * Helpers for the property keys of the text adapters.
 */
public class PropertyUtil {

	/** Separates a prefix from the key name. */
	public static final String SEPARATOR = "."; //$NON-NLS-1$

	private PropertyUtil() {
	}

	/**
	 * Returns the key name under the prefix, e.g. "FIELD1" and "PLUS_NIBBLE" give
	 * "FIELD1.PLUS_NIBBLE"; a null or empty prefix gives the key name alone.
	 */
	public static String getPrefixedKeyName(String prefix, String keyName) {
		if (prefix == null || prefix.length() == 0) {
			return keyName;
		}
		// keyName is not checked. With an empty prefix, a null keyName comes back as null.
		return prefix + SEPARATOR + keyName;
	}
}
