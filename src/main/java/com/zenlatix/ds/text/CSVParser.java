package com.zenlatix.ds.text;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads delimited text (CSV) from a stream in a given encoding. A record ends at CR, LF or CRLF
 * outside quotes; a field enclosed in quotes may hold the delimiter, newlines and doubled quotes.
 * Blank lines hold no record. Records are handed to a {@link FieldParserHandler} by
 * {@link #parse(FieldParserHandler)} or returned one at a time by {@link #next()}.
 */
public class CSVParser implements Closeable {
	private static final char QUOTE = CSVUtil.QUOTE;
	private static final int EOF = -1;
	/**
	 * NONE differs from EOF and from every character value, so it can mark an empty read-ahead.
	 */
	private static final int NONE = -2;

	private final Reader reader;
	private final char delimiter;
	/** One character read ahead, or NONE. */
	private int pushedBack = NONE;

	/**
	 * Reads comma-delimited text.
	 *
	 * @param in the stream to read; {@link #close()} closes it
	 * @param charsetName the encoding of the text
	 * @throws UnsupportedEncodingException when the encoding is not known
	 */
	public CSVParser(InputStream in, String charsetName) throws UnsupportedEncodingException {
		this(in, charsetName, CSVUtil.COMMA);
	}

	/**
	 * Reads text delimited by delimiter.
	 *
	 * @param in the stream to read; {@link #close()} closes it
	 * @param charsetName the encoding of the text
	 * @param delimiter the field delimiter
	 * @throws UnsupportedEncodingException when the encoding is not known
	 */
	public CSVParser(InputStream in, String charsetName, char delimiter) throws UnsupportedEncodingException {
		if (in == null) {
			throw new NullPointerException("in");
		}
		// Characters are read one at a time, so the reader is buffered.
		this.reader = new BufferedReader(new InputStreamReader(in, toCharset(charsetName)));
		this.delimiter = delimiter;
	}

	private static Charset toCharset(String charsetName) throws UnsupportedEncodingException {
		try {
			// A null, unknown or malformed name always ends as UnsupportedEncodingException.
			if (charsetName != null && Charset.isSupported(charsetName)) {
				return Charset.forName(charsetName);
			}
		} catch (IllegalCharsetNameException e) {
			// reported below
		}
		throw new UnsupportedEncodingException(charsetName);
	}

	/**
	 * Reads all records to the end and reports them to the handler.
	 */
	public void parse(FieldParserHandler handler) throws Exception {
		handler.startOfFile(delimiter, QUOTE);
		List<String> fields = new ArrayList<String>();
		List<Boolean> quoted = new ArrayList<Boolean>();
		// The two lists are reused for every record; readRecord clears them.
		while (readRecord(fields, quoted, true)) {
			handler.startOfLine();
			for (int i = 0, size = fields.size(); i < size; i++) {
				handler.column(fields.get(i), quoted.get(i).booleanValue());
			}
			handler.endOfLine();
		}
		handler.endOfFile();
	}

	/**
	 * Returns the fields of the next record, skipping blank lines, or null at the end of the text.
	 */
	public String[] next() throws IOException {
		return next(true);
	}

	/**
	 * Returns the fields of the next record, or null at the end of the text.
	 *
	 * @param skipEmptyLines true to pass over blank lines; false to return a blank line as a
	 *        record of no fields
	 */
	public String[] next(boolean skipEmptyLines) throws IOException {
		List<String> fields = new ArrayList<String>();
		if (!readRecord(fields, new ArrayList<Boolean>(), skipEmptyLines)) {
			return null;
		}
		return fields.toArray(new String[fields.size()]);
	}

	/**
	 * Closes the underlying stream.
	 */
	public void close() throws IOException {
		reader.close();
	}

	/**
	 * Reads one record into fields and quoted (cleared first). Returns false at the end of the
	 * text. A blank line gives no fields, or is passed over when skipEmptyLines is true.
	 */
	private boolean readRecord(List<String> fields, List<Boolean> quoted, boolean skipEmptyLines)
			throws IOException {
		fields.clear();
		quoted.clear();
		int c = read();
		// A CRLF counts as one line break, so it skips a single blank line.
		while (skipEmptyLines && (c == '\r' || c == '\n')) {
			skipLF(c);
			c = read();
		}
		if (c == EOF) {
			return false;
		}
		// Reached only when skipEmptyLines is false; a blank line is a record of no fields.
		if (c == '\r' || c == '\n') {
			skipLF(c);
			return true;
		}
		StringBuilder sb = new StringBuilder();
		while (true) {
			sb.setLength(0);
			boolean isQuoted = false;
			// A quote counts only at the start of a field; inside an unquoted field it is kept as
			// text.
			if (c == QUOTE) {
				isQuoted = true;
				// quoted part: up to the closing quote, "" stands for one quote
				while (true) {
					c = read();
					// An unterminated quote takes the rest of the text as the field.
					if (c == EOF) {
						break;
					}
					if (c == QUOTE) {
						c = read();
						// After the closing quote, c already holds the next character. For
						// example, "ab"cd, gives the quoted field abcd.
						if (c != QUOTE) {
							break;
						}
					}
					sb.append((char) c);
				}
			}
			// unquoted field, or text after the closing quote, up to the delimiter or line end
			while (c != EOF && c != delimiter && c != '\r' && c != '\n') {
				sb.append((char) c);
				c = read();
			}
			fields.add(sb.toString());
			quoted.add(Boolean.valueOf(isQuoted));
			// A delimiter at the line end adds an empty last field. For example, a, gives "a" and
			// "".
			if (c == delimiter) {
				c = read();
				continue;
			}
			skipLF(c);
			return true;
		}
	}

	/** After a CR, consumes the LF of a CRLF. */
	private void skipLF(int c) throws IOException {
		if (c == '\r') {
			int next = read();
			// EOF is not pushed back, since the reader returns it again on the next read.
			if (next != '\n' && next != EOF) {
				pushedBack = next;
			}
		}
	}

	private int read() throws IOException {
		if (pushedBack != NONE) {
			int c = pushedBack;
			pushedBack = NONE;
			return c;
		}
		return reader.read();
	}
}
