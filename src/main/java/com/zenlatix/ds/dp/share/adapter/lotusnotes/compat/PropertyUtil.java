package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;

import java.util.Properties;

/**
 * Reads the settings of the compatibility classes from their Properties by PropertyKey.
 */
class PropertyUtil {

	/**
	 * Returns the value of the key; a required key must have a non-empty value.
	 *
	 * @throws InvalidPropertyConfigurationException when a required value is missing or empty
	 */
	static String getProperty(Properties props, PropertyKey key) throws InvalidPropertyConfigurationException {
		Assert.notNull(props, "props");
		Assert.notNull(key, "key");
		return getProperty(props, key.toString(), key.isRequired());
	}

	private static String getProperty(Properties props, String key, boolean required)
			throws InvalidPropertyConfigurationException {
		String value = props.getProperty(key);
		if (!required) {
			// Optional keys are returned as stored, including null and the empty string.
			return value;
		}
		if (value == null) {
			throw new InvalidPropertyConfigurationException(I18N.getString(LocalKeys.PROP_NOT_FOUND, new String[] { key }));
		}
		if (value.equals("")) {
			throw new InvalidPropertyConfigurationException(I18N.getString(LocalKeys.PROP_ILLEGAL_VALUE,
					new String[] { key, value }));
		}
		return value;
	}

	/**
	 * Returns the integer value of the key, defVal when it is missing or blank.
	 *
	 * @throws NumberFormatException when the value is not an integer
	 */
	static int getIntegerValue(Properties props, PropertyKey key, int defVal) throws InvalidPropertyConfigurationException {
		// A required key has already failed above when its value is missing or empty, so defVal
		// applies only to optional keys.
		String value = getProperty(props, key);
		if (value == null || value.trim().equals("")) {
			return defVal;
		}
		try {
			// parseInt does not trim, so "5 " is rejected. The cause is not chained; only the
			// localized text remains.
			return Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
			throw new NumberFormatException(I18N.getString(LocalKeys.PROP_ILLEGAL_VALUE, new String[] { key.toString(), value }));
		}
	}

	/**
	 * Reads a counted list: the entries "1 &lt;key&gt;", "2 &lt;key&gt;" ... up to the count under numKey.
	 */
	static String[] getValues(Properties props, PropertyKey numKey, PropertyKey key) throws InvalidPropertyConfigurationException {
		Assert.notNull(key, "key");
		// A missing optional count reads as 0 and gives an empty array.
		int count = getIntegerValue(props, numKey, 0);
		if (count < 0) {
			throw new InvalidPropertyConfigurationException(I18N.getString(LocalKeys.PROP_ILLEGAL_VALUE,
					new String[] { numKey.toString(), String.valueOf(count) }));
		}
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			// Each entry is required exactly when key is; the setting of numKey does not affect
			// the entries.
			values[i] = getProperty(props, (i + 1) + " " + key, key.isRequired());
		}
		return values;
	}

	/**
	 * Returns true for the text "true" (case ignored), false for anything else and null.
	 */
	static boolean getBooleanValue(String value) {
		return Boolean.parseBoolean(value);
	}

	private PropertyUtil() {
	}
}
