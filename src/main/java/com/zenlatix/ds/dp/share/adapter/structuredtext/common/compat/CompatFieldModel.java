package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat;

/**
 * A field of a compatibility structure definition: its data type and, by type, the tag it is
 * linked to or its date format.
 */
public class CompatFieldModel extends CompatStructuredModel {

	/**
	 * The data type decides which of tag and date format applies; both stay null unless set, with
	 * no default.
	 */
	private String type;
	private String tag;
	private String dateFormat;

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
	 * Returns the tag of a tag field, or null.
	 */
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Returns the date format of a date field, or null.
	 */
	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
}
