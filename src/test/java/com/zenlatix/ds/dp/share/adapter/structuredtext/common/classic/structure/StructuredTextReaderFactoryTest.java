/*
 * Writes the given text in a charset to a temporary file, opens it read-only through a
 * FileChannel, wraps that in a minimal context and asks StructuredTextReaderFactory for the
 * charset's reader. The tests then read lines one by one and compare them, and one test jumps back
 * to a position the reader reported. The context subclass only supplies constructor arguments; its
 * parse methods just throw UnsupportedOperationException.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.text.Newline;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The line reader of the variable-length adapter reads the records of a file in its encoding
 * (here UTF-16 with a byte order mark and Shift_JIS), ending lines at CR, LF or CRLF, and can be
 * moved back to a byte position it reported.
 */
class StructuredTextReaderFactoryTest {

	/**
	 * JUnit creates a new directory for each test and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	private static class Context extends StructuredTextContext {
		Context(FileChannel channel, String charsetName, Newline newline) throws Exception {
			// No field parsers: the reader is only asked for whole lines.
			super(channel, charsetName, ResourceManager.getInstance().createLogAPI("ds.test.structuredtext"), newline,
					new StructuredTextParser[0]);
		}

		public String parse(StructuredTextFieldParser[] fieldParsers) {
			throw new UnsupportedOperationException();
		}

		public String parse(StructuredTextFieldParser[] fieldParsers, StructuredTextDataBuilder builder) {
			throw new UnsupportedOperationException();
		}

		public void parseEmpty(StructuredTextFieldParser[] fieldParsers, StructuredTextDataBuilder builder) {
			throw new UnsupportedOperationException();
		}
	}

	private StructuredTextReader reader(String text, String charset, Newline newline) throws Exception {
		Path file = dir.resolve("data.txt");
		// Java's "UTF-16" encoder writes a big-endian byte order mark before the text, which the
		// reader must skip.
		Files.write(file, text.getBytes(charset));
		FileChannel channel = new RandomAccessFile(file.toFile(), "r").getChannel();
		StructuredTextContext context = new Context(channel, charset, newline);
		return StructuredTextReaderFactory.getFactory(charset).createReader(context);
	}

	@Test
	void readsUtf16LinesAfterTheByteOrderMarkAndGoesBack() throws Exception {
		// AUTO lets CRLF and a lone LF both end a line.
		StructuredTextReader reader = reader("\u4e00,a\r\nb,\u4e8c\nlast\r\n", "UTF-16", Newline.AUTO);
		assertEquals("\u4e00,a", reader.readLine());
		long second = reader.position();
		assertEquals(2 + 2 * 5, second);
		assertEquals("b,\u4e8c", reader.readLine());
		assertEquals("last", reader.readLine());
		// Past the last line the reader returns null.
		assertNull(reader.readLine());

		// Going back to the reported byte offset makes the next read return the second line again.
		reader.setPosition(second);
		assertEquals("b,\u4e8c", reader.readLine());
	}

	@Test
	void aFixedNewlineLeavesOtherLineEndsInTheRecord() throws Exception {
		// With CRLF fixed, the lone LF after the first character stays inside the first record.
		StructuredTextReader reader = reader("\u8868\n\u793a\r\nx", "Shift_JIS", Newline.CRLF);
		assertEquals("\u8868\n\u793a", reader.readLine());
		// The last record has no line end and is still returned.
		assertEquals("x", reader.readLine());
		assertNull(reader.readLine());
	}
}
