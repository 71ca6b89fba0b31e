package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

/**
 * One field of a variable-length format definition: its name, path, data type, tag value or
 * date format, its position in the record and whether its value is fixed (written as its
 * name rather than taken from the input).
 */
public class FieldModel {

	/** The attribute value of a field whose value is fixed. */
	public static final int ATTR_FIXED = 1;

	private String fieldName;
	private String path;
	private String type;
	private String tag;
	private String dateFormat;
	private int attr;
	/**
	 * All fields start as null or 0 until a setter runs, so an unset index reads as position 0 and
	 * an unset attr as not fixed.
	 */
	private int index;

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
	 * Returns the value a tag field must have.
	 */
	public String getTagValue() {
		return tag;
	}

	/**
	 * Paired with getTagValue; both use the tag field.
	 */
	public void setTag(String tag) {
		this.tag = tag;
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
	 * Sets the attribute of the field: {@link #ATTR_FIXED} for a fixed value, 0 otherwise.
	 */
	public void setAttr(int attr) {
		this.attr = attr;
	}

	/**
	 * Returns whether the field's value is fixed.
	 */
	public boolean isFixedAttr() {
		// Any attr other than ATTR_FIXED, including the default 0, counts as not fixed.
		return attr == ATTR_FIXED;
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

	public String toString() {
		// Unset fields print as "null"; tag, date format, attribute and index are left out.
		return fieldName + ", " + path + ", " + type;
	}
}
