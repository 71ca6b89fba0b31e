package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

/**
 * One field of a fixed-length format definition: its name, path, data type and type options, its
 * length and position in the record, how a short value is padded and justified, and whether its
 * value is fixed (written as its name rather than taken from the input).
 */
public class FieldModel {

	/** The attribute value of a field whose value is fixed. */
	public static final int ATTR_FIXED = 1;

	private String fieldName;
	private String path;
	private String type;
	private String dateFormat;
	private String charsetName;
	/**
	 * Together with startPoint this fixes the byte range of the field: start 10 and length 4 cover
	 * bytes 10 to 13.
	 */
	private int fieldLength;
	private int startPoint;
	/**
	 * Position among the record's fields, counted from 0, as distinct from the byte offset in
	 * startPoint.
	 */
	private int index;
	private String justification;
	private String paddingMode;
	private String padding;
	private int scale;
	private String signType;
	private String zoneNibble;
	private String plusNibble;
	private String minusNibble;
	/**
	 * Defaults to false, so a field is optional unless setRequired(true) is called.
	 */
	private boolean required;
	private String tag;
	/**
	 * Defaults to 0, so a field is not fixed until setAttr(ATTR_FIXED) is called.
	 */
	private int attr;

	/**
	 * Returns the name of the field.
	 */
	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * Returns the path of the field, e.g. "/group/record/field".
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Returns the display name of the field's data type.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns the date format of a date field.
	 */
	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * Returns the character set of the field's text.
	 */
	public String getCharsetName() {
		return charsetName;
	}

	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}

	/**
	 * Returns the length of the field in bytes.
	 */
	public int getFieldLength() {
		return fieldLength;
	}

	public void setFieldLength(int fieldLength) {
		this.fieldLength = fieldLength;
	}

	/**
	 * Returns the byte offset of the field in its record.
	 */
	public int getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(int startPoint) {
		this.startPoint = startPoint;
	}

	/**
	 * Returns the position of the field in its record (from 0).
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Returns the justification of a short value.
	 */
	public String getJustification() {
		return justification;
	}

	public void setJustification(String justification) {
		this.justification = justification;
	}

	/**
	 * Returns how the padding character is given (from a list, typed in, or as a code).
	 */
	public String getPaddingMode() {
		return paddingMode;
	}

	public void setPaddingMode(String paddingMode) {
		this.paddingMode = paddingMode;
	}

	/**
	 * Returns the padding character, as given in the padding mode.
	 */
	public String getPadding() {
		return padding;
	}

	public void setPadding(String padding) {
		this.padding = padding;
	}

	/**
	 * Returns the number of decimal places of a decimal field.
	 */
	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	/**
	 * Returns the sign type of a decimal field.
	 */
	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	/**
	 * Returns the zone nibble of a zoned decimal field.
	 */
	public String getZoneNibble() {
		return zoneNibble;
	}

	public void setZoneNibble(String zoneNibble) {
		this.zoneNibble = zoneNibble;
	}

	/**
	 * Returns the nibble marking a positive decimal.
	 */
	public String getPlusNibble() {
		return plusNibble;
	}

	public void setPlusNibble(String plusNibble) {
		this.plusNibble = plusNibble;
	}

	/**
	 * Returns the nibble marking a negative decimal.
	 */
	public String getMinusNibble() {
		return minusNibble;
	}

	public void setMinusNibble(String minusNibble) {
		this.minusNibble = minusNibble;
	}

	/**
	 * Returns whether the field must be present.
	 */
	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	/**
	 * Returns the value a tag field must have.
	 */
	public String getTagValue() {
		// Reads the same value that setTag stores.
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Sets the attribute of the field: {@link #ATTR_FIXED} for a fixed value, 0 otherwise.
	 */
	public void setAttr(int attr) {
		this.attr = attr;
	}

	/**
	 * Returns whether the field's value is fixed.
	 */
	public boolean isFixedAttr() {
		// Only the exact value ATTR_FIXED counts; 0 or any other number means the value is taken
		// from the input.
		return attr == ATTR_FIXED;
	}

	public String toString() {
		// Shows only name, path, type and length, with unset values as "null", for example "id,
		// /g/r/id, null, 4".
		return fieldName + ", " + path + ", " + type + ", " + fieldLength;
	}
}
