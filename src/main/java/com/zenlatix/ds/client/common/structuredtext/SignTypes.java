package com.zenlatix.ds.client.common.structuredtext;

/**
 * Where a zoned or packed decimal field keeps its sign. The key is the value of the "sign_type"
 * node of the definition tree, as the fixed-length adapter reads it.
 */
public enum SignTypes {

	/** No sign. */
	NONE("none"), //$NON-NLS-1$
	/** Sign in the first digit. */
	LEADING("leading"), //$NON-NLS-1$
	/** Sign in a byte of its own before the digits. */
	LEADING_SEPARATE("leading.separate"), //$NON-NLS-1$
	/** Sign in the last digit. */
	TRAILING("trailing"), //$NON-NLS-1$
	/** Sign in a byte of its own after the digits. */
	TRAILING_SEPARATE("trailing.separate"); //$NON-NLS-1$

	private final String key;

	SignTypes(String key) {
		this.key = key;
	}

	/**
	 * @return the value of the sign type in the definition tree
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the display name
	 */
	public String getDispName() {
		// The bundle key is "SignTypes." plus the key, for example "SignTypes.leading.separate".
		return Messages.getString("SignTypes." + key); //$NON-NLS-1$
	}

	@Override
	public String toString() {
		return getDispName();
	}

	/**
	 * Returns the sign type of a tree value: its key or its display name.
	 *
	 * @return the sign type, or NONE for null or an empty value
	 * @throws IllegalArgumentException if the value names no sign type
	 */
	public static SignTypes toSignType(String value) {
		// A missing or empty sign type reads as NONE.
		if (value == null || value.length() == 0) {
			return NONE;
		}
		for (SignTypes type : values()) {
			// The key is matched exactly and case-sensitively. The display name is matched in the
			// default locale.
			if (type.key.equals(value) || type.getDispName().equals(value)) {
				return type;
			}
		}
		// An unknown value fails the read, rather than falling back to NONE.
		throw new IllegalArgumentException("Unknown sign type.: " + value); //$NON-NLS-1$
	}
}
