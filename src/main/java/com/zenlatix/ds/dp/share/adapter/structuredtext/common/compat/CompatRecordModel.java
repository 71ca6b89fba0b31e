package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat;

/**
 * A record of a compatibility structure definition: how often it occurs and its fields, in order.
 */
public class CompatRecordModel extends CompatStructuredModel {

	/**
	 * Defaults: any number of occurrences and an empty field list; setFields stores the given
	 * array itself.
	 */
	private int occurrence = Integer.MAX_VALUE;
	private CompatFieldModel[] fields = new CompatFieldModel[0];

	/**
	 * Returns how often the record occurs; Integer.MAX_VALUE (the default) for any number.
	 */
	public int getOccurrence() {
		return occurrence;
	}

	public void setOccurrence(int occurrence) {
		this.occurrence = occurrence;
	}

	/**
	 * Returns the fields of the record, in order.
	 */
	public CompatFieldModel[] getFields() {
		return fields;
	}

	public void setFields(CompatFieldModel[] fields) {
		this.fields = fields;
	}
}
