package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;

/**
 * A parser of one field of a variable-length (delimited) record: reads the field from a line and
 * builds it from a value.
 */
public interface CompatStructuredTextFieldParser {
	/**
	 * Reads and checks the field starting at offset of the line.
	 *
	 * @return the offset of the next field
	 */
	int parse(String line, String charsetName, int offset) throws Exception;

	/**
	 * Reads the field starting at offset of the line and hands its value to the handler.
	 *
	 * @return the offset of the next field
	 */
	int parse(String line, String charsetName, int offset, StructuredTextHandler handler) throws Exception;

	/**
	 * Throws when the value does not fit the field's data type.
	 */
	void checkFieldType(String fieldValue) throws StructuredTextParseException;

	/**
	 * Returns the text of the field holding the value.
	 *
	 * @param pos the position of the field in its record
	 */
	String createField(int pos, String value, String charsetName) throws Exception;
}
