/*
 * Reads CSV from in-memory bytes in Shift_JIS and UTF-16LE, once through the callback-driven parse
 * and once through next, which returns one record at a time. A third test writes two rows with
 * CSVWriter, quoting values itself with CSVUtil, and parses the bytes back. The parse handler
 * opens a new row on each startOfLine and adds every column to the most recent row.
 */
package com.zenlatix.ds.text;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The CSV rules the adapters rest on: quoted fields holding delimiters, quotes and newlines, and
 * an encoding other than UTF-8, both when reading and when writing.
 */
class CSVParserTest {

	private static final String SJIS = "Shift_JIS";

	@Test
	void parseReadsQuotedFieldsWithCommasQuotesAndNewlinesInShiftJis() throws Exception {
		// Row 1 holds a comma and a CRLF inside quoted fields; row 2 doubles quotes to write
		// literal quotes, ends with an empty last field and uses a bare LF.
		String text = "id,name,note\r\n"
				+ "1,\"\u5c71\u7530, \u592a\u90ce\",\"line1\r\nline2\"\r\n"
				+ "2,\"say \"\"hi\"\"\",\n";
		// quoted takes the flag of every column across all rows in order, so index 3 is row 1's
		// "1" and index 4 its quoted name.
		List<List<String>> rows = new ArrayList<List<String>>();
		List<Boolean> quoted = new ArrayList<Boolean>();
		CSVParser parser = new CSVParser(new ByteArrayInputStream(text.getBytes(SJIS)), SJIS);
		parser.parse(new FieldParserHandler() {
			public void startOfFile(char delimChar, char quoteChar) {
				assertEquals(',', delimChar);
				assertEquals('"', quoteChar);
			}
			public void endOfFile() {
			}
			public void startOfLine() {
				rows.add(new ArrayList<String>());
			}
			public void endOfLine() {
			}
			public void column(String content, boolean q) {
				rows.get(rows.size() - 1).add(content);
				quoted.add(Boolean.valueOf(q));
			}
		});
		parser.close();

		assertEquals(3, rows.size());
		assertEquals(List.of("id", "name", "note"), rows.get(0));
		assertEquals(List.of("1", "\u5c71\u7530, \u592a\u90ce", "line1\r\nline2"), rows.get(1));
		// The trailing comma before the LF yields an empty string as the third field, not a
		// shorter row.
		assertEquals(List.of("2", "say \"hi\"", ""), rows.get(2));
		assertEquals(Boolean.TRUE, quoted.get(4));
		assertEquals(Boolean.FALSE, quoted.get(3));
	}

	@Test
	void nextReadsRecordsWithOtherDelimiterAndSkipsBlankLinesOnlyWhenAsked() throws Exception {
		// A blank line, a record whose quoted field holds the delimiter, another blank line made
		// of a lone CR, then x; every line ends with CR only.
		String text = "\na;\"b;c\"\r\rx\r";
		CSVParser parser = new CSVParser(new ByteArrayInputStream(text.getBytes("UTF-16LE")), "UTF-16LE", ';');
		// next(false) returns the leading blank line as an empty array; the later plain next()
		// calls skip the blank line between the two records.
		assertArrayEquals(new String[0], parser.next(false));
		assertArrayEquals(new String[] { "a", "b;c" }, parser.next());
		assertArrayEquals(new String[] { "x" }, parser.next());
		// null signals the end of input once the final CR has been read.
		assertNull(parser.next());
	}

	@Test
	void writtenRowsReadBackToTheSameValues() throws Exception {
		String[] values = { "plain", "comma,inside", "quote\"inside", "new\nline", "\u8868" };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Rows end with CRLF and columns are separated by commas; the test quotes only the values
		// CSVUtil.isQuoteNeeded picks.
		CSVWriter writer = new CSVWriter(out, SJIS, Newline.CRLF.toString(), ',');
		for (int row = 0; row < 2; row++) {
			writer.startRow();
			for (String value : values) {
				writer.column(CSVUtil.isQuoteNeeded(value) ? CSVUtil.toQuotedString(value) : value);
			}
			writer.endRow();
		}
		// Read before close: two endRow calls give 2.
		assertEquals(2, writer.getNumberOfLines());
		writer.close();

		String written = new String(out.toByteArray(), SJIS);
		// Both rows are identical, so the first half of the text is one row: the plain value and
		// the single kanji stay unquoted, and the embedded quote is doubled.
		assertEquals("plain,\"comma,inside\",\"quote\"\"inside\",\"new\nline\",\u8868\r\n", written.substring(0, written.length() / 2));
		CSVParser parser = new CSVParser(new ByteArrayInputStream(out.toByteArray()), SJIS);
		assertArrayEquals(values, parser.next());
		assertArrayEquals(values, parser.next());
		assertNull(parser.next());
	}
}
