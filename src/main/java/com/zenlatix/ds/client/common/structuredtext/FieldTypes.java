package com.zenlatix.ds.client.common.structuredtext;

/**
 * The types of a structured-text field. The key is the value of the "type" node of the
 * definition tree, as the structured-text adapters read it.
 */
public enum FieldTypes {

	/** Character string. */
	STRING("string"), //$NON-NLS-1$
	/** Number written as text. */
	NUMERIC("numeric"), //$NON-NLS-1$
	/** Date in the field's date format. */
	DATE("date"), //$NON-NLS-1$
	/** Fixed tag value identifying the record. */
	TAG("tag"), //$NON-NLS-1$
	/** Zoned decimal (fixed length only). */
	ZONE_DECIMAL("zoned"), //$NON-NLS-1$
	/** Packed decimal (fixed length only). */
	PACKED_DECIMAL("packed"); //$NON-NLS-1$

	private final String key;

	FieldTypes(String key) {
		this.key = key;
	}

	/**
	 * @return the value of the type in the definition tree
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the display name
	 */
	public String getDispName() {
		// Looks the text up as "FieldTypes." plus the key, e.g. "FieldTypes.zoned" for
		// ZONE_DECIMAL.
		return Messages.getString("FieldTypes." + key); //$NON-NLS-1$
	}

	@Override
	public String toString() {
		// Gives the display name, not the key; write getKey() to the definition tree.
		return getDispName();
	}

	/**
	 * Returns the type of a tree value: its key (any case) or its display name.
	 *
	 * @return the type, or STRING for null or an empty value
	 * @throws IllegalArgumentException if the value names no type
	 */
	public static FieldTypes toFieldType(String value) {
		// A missing or empty type value reads as a string field.
		if (value == null || value.length() == 0) {
			return STRING;
		}
		for (FieldTypes type : values()) {
			// The key matches in any case ("Packed" gives PACKED_DECIMAL), the display name only
			// exactly; the first match in declaration order wins.
			if (type.key.equalsIgnoreCase(value) || type.getDispName().equals(value)) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unknown field type.: " + value); //$NON-NLS-1$
	}

	public static boolean isString(FieldTypes type) {
		return type == STRING;
	}

	public static boolean isNumeric(FieldTypes type) {
		return type == NUMERIC;
	}

	public static boolean isDate(FieldTypes type) {
		return type == DATE;
	}

	public static boolean isTag(FieldTypes type) {
		return type == TAG;
	}

	public static boolean isZoneDecimal(FieldTypes type) {
		return type == ZONE_DECIMAL;
	}

	public static boolean isPackedDecimal(FieldTypes type) {
		return type == PACKED_DECIMAL;
	}
}
