package com.zenlatix.ds.text;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Writes delimited text (CSV) to a stream in a given encoding, one row at a time. The values are
 * written as given: quote them first with {@link CSVUtil#toQuotedString(String)} where needed.
 */
public class CSVWriter implements Closeable {
	private final Writer writer;
	private final String newline;
	private final char delimiter;
	/**
	 * Starts false, so startRow must come before the first column of every row; without it that
	 * value gets a leading delimiter.
	 */
	private boolean firstColumn;
	private int numberOfLines = 0;

	/**
	 * @param out the stream to write; {@link #close()} closes it
	 * @param charsetName the encoding of the text
	 * @param newline the characters that end each row, e.g. "\r\n"
	 * @param delimiter the field delimiter
	 * @throws UnsupportedEncodingException when the encoding is not known
	 */
	public CSVWriter(OutputStream out, String charsetName, String newline, char delimiter)
			throws UnsupportedEncodingException {
		if (out == null) {
			throw new NullPointerException("out");
		}
		// Buffered: nothing reaches out until the buffer fills or close() flushes it.
		this.writer = new BufferedWriter(new OutputStreamWriter(out, charsetName));
		this.newline = newline;
		this.delimiter = delimiter;
	}

	/**
	 * Starts a row.
	 */
	public void startRow() {
		firstColumn = true;
	}

	/**
	 * Writes a value of the current row, preceded by the delimiter unless it is the first. A null
	 * value is written as an empty field.
	 */
	public void column(String value) throws IOException {
		if (!firstColumn) {
			writer.write(delimiter);
		}
		// Cleared even for a null value, so the empty field still takes its place and the next
		// value gets a delimiter.
		firstColumn = false;
		if (value != null) {
			writer.write(value);
		}
	}

	/**
	 * Ends the current row with the newline.
	 */
	public void endRow() throws IOException {
		writer.write(newline);
		// Only ended rows count; a row started without endRow is not counted.
		numberOfLines++;
	}

	/**
	 * Returns the number of rows ended so far.
	 */
	public int getNumberOfLines() {
		return numberOfLines;
	}

	/**
	 * Flushes the text and closes the underlying stream.
	 */
	public void close() throws IOException {
		writer.close();
	}
}
