/*
 * Splits one delimited line into fields with a small state machine that honours double-quoted
 * fields when quote escaping is on. Each parse call extracts the raw field text starting at an
 * offset. It then either checks the unescaped value against the subclass's type rule or passes it
 * to a handler, and returns the offset where the next field starts. createField works in the other
 * direction, building output text for one field. Subclasses supply only checkFieldType.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.compat.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.DoubleQuoteEscape;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextFieldType;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure.CompatStructuredTextFieldParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.dp.spi.OperationContext;

public abstract class CompatVariableLengthFieldParser implements CompatStructuredTextFieldParser {
	private final String name;
	private final StructuredTextFieldType type;
	private final String delimiter;
	private final DoubleQuoteEscape escape;
	private final LoggingContext log;

	public CompatVariableLengthFieldParser(String name, StructuredTextFieldType type, String delimiter,
			DoubleQuoteEscape escape, OperationContext context) {
		Assert.notNull(name, "field name");
		Assert.notNull(type, "field type");
		Assert.notNull(delimiter, "delimiter");
		Assert.notNull(escape, "escape");

		this.name = name;
		this.type = type;
		this.delimiter = delimiter;
		this.escape = escape;
		this.log = context.log();
	}

	/**
	 * The offset advances by the raw length, quotes included, plus the delimiter length. For
	 * example, offset 0, raw text "x" in quotes and delimiter ',' give 0 + 3 + 1 = 4.
	 */
	public int parse(String line, String charsetName, int offset) throws Exception {
		String value = getFieldValue(line, charsetName, offset);
		if (log.isDevEnabled()) {
			log.dev("Field Value: \"" + value + "\"");
		}

		checkFieldType(escape.getValue(value));

		return offset + value.length() + delimiter.length();
	}

	/**
	 * Skips checkFieldType and reports the unescaped value under this parser's field name.
	 */
	public int parse(String line, String charsetName, int offset, StructuredTextHandler handler) throws Exception {
		String value = getFieldValue(line, charsetName, offset);
		if (log.isDevEnabled()) {
			log.dev("Field Value: \"" + value + "\"");
		}

		handler.fieldValue(name, escape.getValue(value));

		return offset + value.length() + delimiter.length();
	}

	/**
	 * Throws to reject a value. createField passes the unescaped input, while parse passes
	 * escape.getValue of the raw text.
	 */
	public abstract void checkFieldType(String fieldValue) throws StructuredTextParseException;

	/**
	 * The first position gets no leading delimiter, and every later one is prefixed with it. For
	 * example, position 2 with delimiter ',' yields ',' followed by the escaped value.
	 */
	public String createField(int pos, String value, String charsetName) throws Exception {
		Assert.greaterThan(0, pos, "pos");
		Assert.notNull(value, "value");
		Assert.notNull(charsetName, "charsetName");

		checkFieldType(value);

		return pos == 1 ? escape.getFieldValue(value, delimiter) : delimiter + escape.getFieldValue(value, delimiter);
	}

	// Reads one raw field starting at offset, up to the next delimiter outside quotes.
	private String getFieldValue(String line, String charsetName, int offset) throws Exception {
		int maxPos = line.length();

		// The states go START_COLUMN, then QUOTED or NON_QUOTED, and END_QUOTED after a closing
		// quote. END_COLUMN stops the loop.
		State state = State.START_COLUMN;

		StringBuffer fieldValue = new StringBuffer();

		char c = '\0';
		// The loop stops at the end of the line or once END_COLUMN is reached.
		for (int pos = offset; (pos < maxPos) && (state != State.END_COLUMN); pos++) {
			c = line.charAt(pos);

			if (log.isDevEnabled()) {
				log.dev("State: " + state + " char: " + "[" + c + "]");
			}

			if (state == State.START_COLUMN) {
				// A quote opens a quoted field only as the first character and only in ESCAPE
				// mode. Anywhere else, a quote is an ordinary character.
				if ((escape == DoubleQuoteEscape.ESCAPE) && (c == '"')) {
					state = State.QUOTED;
				} else if (line.startsWith(delimiter, pos)) {
					state = State.END_COLUMN;

					pos = delimiter.length();
					// continue skips the append, so the delimiter is never part of the value. The
					// END_COLUMN state then ends the loop.
					continue;
				} else {
					state = State.NON_QUOTED;
				}
			} else if (state == State.QUOTED) {
				if (c == '"') {
					state = State.END_QUOTED;
				}
			} else if (state == State.END_QUOTED) {
				// A doubled quote goes back into QUOTED, and both quote characters stay in the raw
				// text.
				if (c == '"') {
					state = State.QUOTED;
				} else if (line.startsWith(delimiter, pos)) {
					state = State.END_COLUMN;

					pos = delimiter.length();
					continue;
				} else if (pos + 1 == maxPos) {
					state = State.END_COLUMN;
				} else
					state = State.NON_QUOTED;
			} else if (state == State.NON_QUOTED) {
				if (line.startsWith(delimiter, pos)) {
					state = State.END_COLUMN;

					pos = delimiter.length();
					continue;
				} else if (pos + 1 == maxPos) {
					state = State.END_COLUMN;
				}
			}

			fieldValue.append(c);
		}

		if (log.isDevEnabled()) {
			log.dev("State: " + state + " char: " + "[" + c + "]");
		}

		// The loop never ran, because the offset lies past the line, so the model expects a field
		// the line lacks. An offset equal to the length instead returns an empty string.
		if ((state == State.START_COLUMN) && (offset > maxPos)) {
			throw new StructuredTextParseException("Field not applied.");
		}

		// An opening quote that is never closed, as in a quote followed by ab, ends the line still
		// in QUOTED.
		if (state == State.QUOTED) {
			throw new StructuredTextParseException("Quote not found.");
		}

		return fieldValue.toString();
	}

	/**
	 * The states are compared by reference. Their names serve only the debug log.
	 */
	private static class State {
		private final String name;

		public static final State START_COLUMN = new State("START_COLUMN");

		public static final State QUOTED = new State("QUOTED");

		public static final State END_QUOTED = new State("END_QUOTED");

		public static final State NON_QUOTED = new State("NON_QUOTED");

		public static final State END_COLUMN = new State("END_COLUMN");

		public String toString() {
			return name;
		}

		private State(String name) {
			this.name = name;
		}
	}
}
