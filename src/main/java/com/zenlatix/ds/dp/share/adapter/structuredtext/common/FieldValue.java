package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

/**
 * The value of one field of a record to be written.
 */
public interface FieldValue {
	/**
	 * Returns the value as text.
	 */
	String getFieldString() throws Exception;

	/**
	 * Returns the data type of the field.
	 */
	StructuredTextFieldType getType();
}
