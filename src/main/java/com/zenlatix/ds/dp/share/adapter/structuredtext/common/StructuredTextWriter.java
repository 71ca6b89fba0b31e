package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

import java.util.List;

/**
 * Writes the records of structured-text data row by row.
 */
public interface StructuredTextWriter {
	/** Returns the name of the character set of the text written. */
	String getCharsetName();

	/** Moves on to the next row of the input. */
	void nextRow();

	/**
	 * Takes the output records of the current row, each an array of field values.
	 */
	void writeFieldValue(List<FieldValue[]> currentOutputRecordList) throws Exception;

	/** Writes what is still held back. */
	void flush() throws Exception;

	/** Returns the number of rows written. */
	int getRowCount();
}
