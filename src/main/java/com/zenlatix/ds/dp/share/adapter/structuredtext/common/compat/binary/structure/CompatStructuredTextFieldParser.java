package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;

/**
 * A parser of one field of a fixed-length record: reads the field's bytes from a record and
 * builds them from a value.
 */
public interface CompatStructuredTextFieldParser {
	/** Returns the length of the field in bytes. */
	int getLength();

	/**
	 * Reads the field at offset of the record's bytes and hands its value to the handler (or, with
	 * a null handler, only checks it).
	 *
	 * @return the offset of the next field
	 */
	int parse(byte[] b, int offset, String charsetName, StructuredTextHandler handler) throws Exception;

	/**
	 * Throws when the value does not fit the field's data type.
	 */
	void checkFieldType(String fieldValue) throws StructuredTextParseException;

	/**
	 * Returns the bytes of the field holding the value.
	 *
	 * @param pos the position of the field in its record
	 */
	byte[] createField(int pos, String value, String charsetName) throws Exception;
}
