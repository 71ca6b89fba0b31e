package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextFieldType;

/**
 * A parser of one field of a variable-length (delimited) record: reads the field from a line and
 * builds its text from a value.
 */
public interface StructuredTextFieldParser {
	/** Returns the name of the field. */
	String getName();

	/** Returns the path of the field, e.g. "/group/record/field". */
	String getPath();

	/** Returns whether the field's value is fixed (written as its name). */
	boolean isFixedAttr();

	/** Returns the data type of the field. */
	StructuredTextFieldType getType();

	/**
	 * Reads and checks the field starting at offset of the line.
	 *
	 * @return the offset of the next field
	 */
	int parse(String line, String charsetName, int offset) throws Exception;

	/**
	 * Reads the field starting at offset of the line and hands its value to the builder.
	 *
	 * @return the offset of the next field
	 */
	int parse(String line, String charsetName, int offset, StructuredTextDataBuilder builder) throws Exception;

	/**
	 * Hands an empty value of the field to the builder (the record did not occur).
	 */
	void parseEmpty(StructuredTextDataBuilder builder) throws Exception;

	/**
	 * Returns the text of the field holding the value.
	 *
	 * @param pos the position of the field in its record (from 1)
	 */
	String createField(int pos, String value, String charsetName) throws Exception;
}
