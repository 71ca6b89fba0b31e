/*
 * Builds isNull, the typed getters and the typed setters on top of the string-level getString(key)
 * and setString(key, value) that a subclass supplies. Each typed getter returns the default when
 * the stored string is null or empty, and the numeric getters also do so when parsing fails. For
 * example, getInt("k", 5) yields 12 for "12", and 5 for "", null or "abc". Each setter stores
 * String.valueOf of its value, so setBoolean(k, true) writes "true".
 */
package com.zenlatix.ds.common.kernel;

/**
 * The adapter of interface ModuleAttributes. This class provides default methods that implement null-checking and type-conversion.
 */
public abstract class ModuleAttributesAdapter implements ModuleAttributes {

	/** {@inheritDoc} */
	public boolean isNull(String key) {
		String val = getString(key);

		// Only a missing value counts as null here; an empty string is not null, even though every
		// typed getter treats it as absent.
		return val == null;
	}

	/** {@inheritDoc} */
	public String getString(String key, String defaultValue) {

		String val = getString(key);

		if (val == null || val.equals("")) {
			return defaultValue;
		}

		return val;
	}

	/** {@inheritDoc} */
	public int getInt(String key, int defaultValue) {
		String val = getString(key);

		if (val == null || val.equals("")) {
			return defaultValue;
		}

		try {
			// Catching Exception covers NumberFormatException, so an out-of-range value such as
			// "99999999999" returns the default instead of failing.
			return Integer.parseInt(val);
		} catch (Exception e) {
			return defaultValue;
		}

	}

	/** {@inheritDoc} */
	public long getLong(String key, long defaultValue) {
		String val = getString(key);

		if (val == null || val.equals("")) {
			return defaultValue;
		}

		try {
			return Long.parseLong(val);
		} catch (Exception e) {
			return defaultValue;
		}

	}

	/** {@inheritDoc} */
	public double getDouble(String key, double defaultValue) {
		String val = getString(key);

		if (val == null || val.equals("")) {
			return defaultValue;
		}

		try {
			return Double.parseDouble(val);
		} catch (Exception e) {
			return defaultValue;
		}

	}

	/** {@inheritDoc} */
	public boolean getBoolean(String key, boolean defaultValue) {
		String val = getString(key);

		if (val == null || val.equals("")) {
			return defaultValue;
		}

		// Never falls back to the default for a non-empty value: "TRUE" gives true because the
		// match ignores case, while "yes" or "1" gives false.
		return Boolean.valueOf(val).booleanValue();

	}

	/** {@inheritDoc} */
	public void setInt(String key, int value) throws AttributeStoreFailedException {
		setString(key, String.valueOf(value));
	}

	/** {@inheritDoc} */
	public void setLong(String key, long value) throws AttributeStoreFailedException {
		setString(key, String.valueOf(value));
	}

	/** {@inheritDoc} */
	public void setDouble(String key, double value) throws AttributeStoreFailedException {
		setString(key, String.valueOf(value));
	}

	/** {@inheritDoc} */
	public void setBoolean(String key, boolean value) throws AttributeStoreFailedException {
		setString(key, String.valueOf(value));
	}

}
