/*
 * Reads one line at a time and runs the per-field parsers across it, each picking up at the offset
 * the previous one returned. The first parse method validates the field count and each field's
 * type and returns the raw line. The second only hands unescaped field values to a handler. Both
 * return null once readLine reports no more input, so callers loop until null.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.compat.structure;

import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.VariableLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.VariableLengthLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure.CompatStructuredTextContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure.CompatStructuredTextFieldParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.RandomAccessFile;

public class CompatVariableLengthContext extends CompatStructuredTextContext {
	public CompatVariableLengthContext(RandomAccessFile reader, String charsetName, OperationContext context)
			throws Exception {
		super(reader, charsetName, context);
	}

	/**
	 * Each parser returns the offset just past its field and delimiter. This is true even for the
	 * last field, so a complete line ends with an offset past its length. For example, with
	 * delimiter ',', line "a,b" and two parsers, the offsets go 0, 2, 4, and 4 is not less than 3,
	 * so the line is accepted.
	 */
	public String parse(String name, CompatStructuredTextFieldParser[] fieldParsers) throws Exception {
		String line = readLine(false);
		if (line == null)
			return null;

		if (log().isDevEnabled()) {
			log().dev("Parsing Line: \"" + line + "\"");
		}

		int offset = 0;
		int length = fieldParsers.length;
		for (int i = 0; i < length; i++) {
			if (log().isDevEnabled()) {
				log().dev("Offset: \"" + offset + "\"");
			}
			// An offset past the end before a field starts means the line has too few fields. With
			// three parsers on "a,b", the third starts at 4, which is greater than 3, so this
			// throws. An offset equal to the length is still allowed and yields an empty last
			// field.
			if (offset > line.length()) {
				throw new StructuredTextParseException(VariableLengthI18N
						.getString(VariableLengthLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_NUMBER_OF_FIELDS));
			}
			offset = fieldParsers[i].parse(line, getCharsetName(), offset);
		}

		// Any text left after the last parser means the line holds more fields than the model
		// defines.
		if (offset < line.length()) {
			throw new StructuredTextParseException(VariableLengthI18N
					.getString(VariableLengthLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_NUMBER_OF_FIELDS));
		}

		return line;
	}

	/**
	 * No count checks and no type checks are made here. A short line just gives empty values, and
	 * extra text is ignored.
	 */
	public String parse(String name, CompatStructuredTextFieldParser[] fieldParsers, StructuredTextHandler handler)
			throws Exception {
		String line = readLine(false);
		if (line == null)
			return null;

		int offset = 0;
		int length = fieldParsers.length;
		for (int i = 0; i < length; i++) {
			offset = fieldParsers[i].parse(line, getCharsetName(), offset, handler);
		}

		return line;
	}
}
