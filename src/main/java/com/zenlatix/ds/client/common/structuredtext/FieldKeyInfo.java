package com.zenlatix.ds.client.common.structuredtext;

import static com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel.CHARSET;
import static com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel.DATE_FORMAT;
import static com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel.JUSTIFICATION;
import static com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel.LENGTH;
import static com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel.MINUS_NIBBLE;
import static com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel.NAME;
import static com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel.PADDING;
import static com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel.PADDING_MODE;
import static com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel.PLUS_NIBBLE;
import static com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel.SCALE;
import static com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel.SIGN_TYPE;
import static com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel.START_POINT;
import static com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel.TAG;
import static com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel.TYPE;
import static com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel.ZONE_NIBBLE;

/**
 * The field settings (ids of the fields of {@link StructuredFieldModel}) in the order of the
 * editor's table columns: "absolute" lists begin with the name, "option" lists hold the settings
 * that only some field types have. Each call returns a new array.
 */
public final class FieldKeyInfo {

	/**
	 * Static key lists only; no instances.
	 */
	private FieldKeyInfo() {
	}

	/** Name, type, tag, date format, charset, length, start point, justification, padding mode, padding, scale, zone nibble, sign type, plus and minus nibble. */
	public static String[] getFixedlengthAbsoluteColumnKeys() {
		// The array order is the column order, so inserting or moving a key shifts every column
		// after it.
		return new String[] { NAME, TYPE, TAG, DATE_FORMAT, CHARSET, LENGTH, START_POINT, JUSTIFICATION, PADDING_MODE,
				PADDING, SCALE, ZONE_NIBBLE, SIGN_TYPE, PLUS_NIBBLE, MINUS_NIBBLE };
	}

	/** As {@link #getFixedlengthAbsoluteColumnKeys()} without the start point (format fields). */
	public static String[] getFixedlengthFormatAbsoluteColumnKeys() {
		// Keep the order in step with the list above so the shared columns line up in both tables.
		return new String[] { NAME, TYPE, TAG, DATE_FORMAT, CHARSET, LENGTH, JUSTIFICATION, PADDING_MODE, PADDING,
				SCALE, ZONE_NIBBLE, SIGN_TYPE, PLUS_NIBBLE, MINUS_NIBBLE };
	}

	/** The settings of one field's property table: as the absolute keys without name and charset. */
	public static String[] getFixedlengthColumnKeys() {
		// Besides the name, charset is left out, so it appears only in the absolute table.
		return new String[] { TYPE, TAG, DATE_FORMAT, LENGTH, START_POINT, JUSTIFICATION, PADDING_MODE, PADDING, SCALE,
				ZONE_NIBBLE, SIGN_TYPE, PLUS_NIBBLE, MINUS_NIBBLE };
	}

	/** As {@link #getFixedlengthColumnKeys()} without the start point (format fields). */
	public static String[] getFixedlengthFormatColumnKeys() {
		return new String[] { TYPE, TAG, DATE_FORMAT, LENGTH, JUSTIFICATION, PADDING_MODE, PADDING, SCALE,
				ZONE_NIBBLE, SIGN_TYPE, PLUS_NIBBLE, MINUS_NIBBLE };
	}

	/** Tag, date format, scale, zone nibble, sign type, plus and minus nibble. */
	public static String[] getFixedlengthOptionColumnKeys() {
		// Every option key also appears in the fixed-length absolute and column lists; the types
		// without one of these settings leave that column unused.
		return new String[] { TAG, DATE_FORMAT, SCALE, ZONE_NIBBLE, SIGN_TYPE, PLUS_NIBBLE, MINUS_NIBBLE };
	}

	/** Name, type, tag, date format. */
	public static String[] getVariablelengthAbsoluteColumnKeys() {
		// Variable-length fields have no length, start point, padding or nibble settings, only
		// these.
		return new String[] { NAME, TYPE, TAG, DATE_FORMAT };
	}

	/** Type, tag, date format. */
	public static String[] getVariablelengthColumnKeys() {
		return new String[] { TYPE, TAG, DATE_FORMAT };
	}

	/** Tag, date format. */
	public static String[] getVariablelengthOptionColumnKeys() {
		// A new array on each call, so a caller may change it without touching other callers.
		return new String[] { TAG, DATE_FORMAT };
	}
}
