package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import java.util.Locale;

/**
 * A string used as a map key that equals another when they differ only in case (sheet names).
 */
final class StringIgnoreCase {
	private final String value;

	StringIgnoreCase(String value) {
		if (value == null) {
			throw new IllegalArgumentException("value");
		}
		this.value = value;
	}

	/**
	 * Returns the string as given.
	 */
	String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof StringIgnoreCase && value.equalsIgnoreCase(((StringIgnoreCase) obj).value);
	}

	@Override
	public int hashCode() {
		// Upper then lower case follows equalsIgnoreCase's per-character comparison, so keys that
		// are equal hash alike. Locale.ROOT gives the same result under any default locale.
		return value.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode();
	}

	@Override
	public String toString() {
		return value;
	}
}
