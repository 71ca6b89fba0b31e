package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.FieldValue;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextWriterImpl;
import com.zenlatix.ds.text.Newline;

import java.io.Writer;

/**
 * Writes variable-length records: the field texts (each after the first already preceded by its
 * delimiter) followed by the newline.
 */
class VariableLengthTextWriter extends StructuredTextWriterImpl {

	private final Writer out;
	/**
	 * Counts only records written by this instance, starting at zero.
	 */
	private int rowCount;

	/**
	 * @param out where the text goes
	 * @param charsetName the character set of the text
	 * @param newline the newline written after each record
	 * @param formatFieldTypes the data types of the format's fields (delimited records need no
	 *        more than the field texts)
	 * @param isAlwaysWriteRecord per record: whether it is written even when unchanged
	 */
	VariableLengthTextWriter(Writer out, String charsetName, Newline newline,
			String[] formatFieldTypes, boolean[] isAlwaysWriteRecord) {
		super(charsetName, newline, isAlwaysWriteRecord);
		this.out = out;
	}

	protected void writePrecedingOutputRecord(FieldValue[] precedingColumns) throws Exception {
		// Field strings are written as they are; no delimiter or padding is added here.
		for (FieldValue value : precedingColumns) {
			out.write(value.getFieldString());
		}
		out.write(getNewLine().toString());
		// Incremented only after the newline is written, so a record whose write throws is not
		// counted.
		rowCount++;
	}

	/**
	 * Returns the number of records written.
	 */
	public int getRowCount() {
		return rowCount;
	}
}
