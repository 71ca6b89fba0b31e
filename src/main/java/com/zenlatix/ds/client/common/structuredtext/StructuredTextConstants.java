package com.zenlatix.ds.client.common.structuredtext;

/**
 * Texts of the structured-text definition editor: column and value display names and action
 * names. The padding mode and padding display names are the values the definition tree holds,
 * the same texts the fixed-length adapter compares them with.
 */
public final class StructuredTextConstants {

	/**
	 * This class only holds constants and is never instantiated.
	 */
	private StructuredTextConstants() {
	}

	/**
	 * Every text is read once, when the class is initialized. Later changes to the message source
	 * are not picked up.
	 */
	public static final String ADD_ACTION = get("ADD_ACTION"); //$NON-NLS-1$
	public static final String ADD_FIELD_ACTION = get("ADD_FIELD_ACTION"); //$NON-NLS-1$
	public static final String CUT_ACTION = get("CUT_ACTION"); //$NON-NLS-1$
	public static final String COPY_ACTION = get("COPY_ACTION"); //$NON-NLS-1$
	public static final String PASTE_ACTION = get("PASTE_ACTION"); //$NON-NLS-1$
	public static final String DELETE_ACTION = get("DELETE_ACTION"); //$NON-NLS-1$
	public static final String PROPERTY_ACTION = get("PROPERTY_ACTION"); //$NON-NLS-1$

	public static final String FIELD_NAME_DISPNAME = get("FIELD_NAME_DISPNAME"); //$NON-NLS-1$
	public static final String FIELD_TYPE_DISPNAME = get("FIELD_TYPE_DISPNAME"); //$NON-NLS-1$
	public static final String FIELD_CHARSET_DISPNAME = get("FIELD_CHARSET_DISPNAME"); //$NON-NLS-1$
	/** Shown for a field without a character set of its own. */
	public static final String FIELD_CHARSET_NONE = get("FIELD_CHARSET_NONE"); //$NON-NLS-1$
	public static final String FIELD_LENGTH_DISPNAME = get("FIELD_LENGTH_DISPNAME"); //$NON-NLS-1$
	public static final String FIELD_START_POINT = get("FIELD_START_POINT"); //$NON-NLS-1$
	public static final String FIELD_JUSTIFICATION_DISPNAME = get("FIELD_JUSTIFICATION_DISPNAME"); //$NON-NLS-1$
	public static final String FIELD_PADDING_MODE_DISPNAME = get("FIELD_PADDING_MODE_DISPNAME"); //$NON-NLS-1$
	public static final String FIELD_PADDING_DISPNAME = get("FIELD_PADDING_DISPNAME"); //$NON-NLS-1$
	public static final String SCALE_DISPNAME = get("SCALE_DISPNAME"); //$NON-NLS-1$
	public static final String ZONE_NIBBLE_DISPNAME = get("ZONE_NIBBLE_DISPNAME"); //$NON-NLS-1$
	public static final String SIGN_TYPE_DISPNAME = get("SIGN_TYPE_DISPNAME"); //$NON-NLS-1$
	public static final String PLUS_ZONE_NIBBLE_DISPNAME = get("PLUS_ZONE_NIBBLE_DISPNAME"); //$NON-NLS-1$
	public static final String MINUS_ZONE_NIBBLE_DISPNAME = get("MINUS_ZONE_NIBBLE_DISPNAME"); //$NON-NLS-1$

	/**
	 * The type names reuse the enum display names, so the editor columns show the same texts as
	 * the enums.
	 */
	public static final String TYPE_STRING_DISPNAME = FieldTypes.STRING.getDispName();
	public static final String TYPE_NUMERIC_DISPNAME = FieldTypes.NUMERIC.getDispName();
	public static final String TYPE_DATE_DISPNAME = FieldTypes.DATE.getDispName();
	public static final String TYPE_TAG_DISPNAME = FieldTypes.TAG.getDispName();
	public static final String TYPE_ZONED_DECIMAL_DISPNAME = FieldTypes.ZONE_DECIMAL.getDispName();
	public static final String TYPE_PACKED_DECIMAL_DISPNAME = FieldTypes.PACKED_DECIMAL.getDispName();

	public static final String SIGN_TYPE_NONE_DISPNAME = SignTypes.NONE.getDispName();
	public static final String SIGN_TYPE_LEADING_DISPNAME = SignTypes.LEADING.getDispName();
	public static final String SIGN_TYPE_LEADING_SEPARATE_DISPNAME = SignTypes.LEADING_SEPARATE.getDispName();
	public static final String SIGN_TYPE_TRAILING_DISPNAME = SignTypes.TRAILING.getDispName();
	public static final String SIGN_TYPE_TRAILING_SEPARATE_DISPNAME = SignTypes.TRAILING_SEPARATE.getDispName();

	/**
	 * TRUE means right, the same as the JUSTIFICATION field of StructuredFieldModel.
	 */
	public static final String JUSTIFICATION_RIGHT_DISPNAME = Justification.toDispName(Boolean.TRUE);
	public static final String JUSTIFICATION_LEFT_DISPNAME = Justification.toDispName(Boolean.FALSE);

	/** Padding mode: one of the padding characters below. */
	public static final String PADDING_MODE_LIST_DISPNAME = get("PADDING_MODE_LIST_DISPNAME"); //$NON-NLS-1$
	/** Padding mode: the padding as typed. */
	public static final String PADDING_MODE_DIRECT_DISPNAME = get("PADDING_MODE_DIRECT_DISPNAME"); //$NON-NLS-1$
	/** Padding mode: the padding as hexadecimal bytes. */
	public static final String PADDING_MODE_CHARCODE_DISPNAME = get("PADDING_MODE_CHARCODE_DISPNAME"); //$NON-NLS-1$

	/**
	 * The padding texts are stored in the definition tree and compared by the fixed-length
	 * adapter. Changing a message text therefore changes what is written and what is matched.
	 */
	public static final String PADDING_SINGLE_BYTE_SPACE_DISPNAME = get("PADDING_SINGLE_BYTE_SPACE_DISPNAME"); //$NON-NLS-1$
	public static final String PADDING_SINGLE_BYTE_ZERO_DISPNAME = get("PADDING_SINGLE_BYTE_ZERO_DISPNAME"); //$NON-NLS-1$
	public static final String PADDING_DOUBLE_BYTE_SPACE_DISPNAME = get("PADDING_DOUBLE_BYTE_SPACE_DISPNAME"); //$NON-NLS-1$
	public static final String PADDING_DOUBLE_BYTE_ZERO_DISPNAME = get("PADDING_DOUBLE_BYTE_ZERO_DISPNAME"); //$NON-NLS-1$

	/**
	 * For example, get("ADD_ACTION") reads the message "StructuredTextConstants.ADD_ACTION".
	 */
	private static String get(String key) {
		return Messages.getString("StructuredTextConstants." + key); //$NON-NLS-1$
	}
}
