package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextFieldType;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.common.fw.LoggingContext;

/**
 * A parser of one field of a fixed-length record: reads the field's bytes from a record and
 * builds its bytes from a value.
 */
public interface StructuredTextFieldParser {
	/** Returns the name of the field. */
	String getName();

	/** Returns the path of the field, e.g. "/group/record/field". */
	String getPath();

	/** Returns the data type of the field. */
	StructuredTextFieldType getType();

	/** Returns whether the field's value is fixed (written as its name). */
	boolean isFixedAttr();

	/** Returns the length of the field in bytes. */
	int getLength();

	/** Returns the character set of the field's text. */
	String getCharsetName();

	/**
	 * Reads the field at offset of the record's bytes and hands its value to the builder (or,
	 * with a null builder, only checks it).
	 *
	 * @return the offset of the next field
	 */
	int parse(byte[] b, int offset, StructuredTextDataBuilder builder, LoggingContext log) throws Exception;

	/**
	 * Hands an empty value of the field to the builder (the record did not occur).
	 */
	void parseEmpty(StructuredTextDataBuilder builder, LoggingContext log) throws Exception;

	/**
	 * Returns the bytes of the field holding the value.
	 *
	 * @param pos the position of the field in its record (from 1)
	 */
	byte[] createField(int pos, String value) throws Exception;

	/**
	 * Throws when the value does not fit the field's data type.
	 *
	 * @param parsing true when the value was read, false when it is checked for writing
	 */
	void checkFieldType(String value, boolean parsing) throws StructuredTextParseException;
}
