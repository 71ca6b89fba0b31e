/*
 * Wraps a random-access file for the structured-text parsers. It tracks the current position as a
 * byte offset plus a line number, reads lines in the configured charset, and keeps an ordered list
 * of parse results. While matching, parsers call addResult, and they call setPosition to back up,
 * which trims results at or past the target. For replay, the caller runs parseInit and then
 * parse(handler) repeatedly, and each call re-runs one stored result with a handler. End of input
 * is measured against a length that ignores a trailing empty line.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public abstract class CompatStructuredTextContext {

	// Members
	private final LoggingContext log;
	private final RandomAccessFile file;
	/**
	 * End offset used by isEOF and setPosition; it can be up to two bytes shorter than the file.
	 */
	private final long maxFilePos;
	private final String charsetName;
	/**
	 * Results in the order they were added; rollback removes entries only from the tail.
	 */
	private final List resultList = new ArrayList();

	// Intermediates
	private boolean isEOF;
	private ParsePosition pos;
	private int resultPos;

	public CompatStructuredTextContext(RandomAccessFile file,
			String charsetName, OperationContext context) throws Exception {
		Assert.notNull(file, "RandomAccessFile");
		Assert.notNull(charsetName, "charsetName");
		this.file = file;
		this.log = context.log();
		this.maxFilePos = getMaxPosition(this.file);
		this.file.seek(0);
		this.isEOF = false;
		if (this.log.isDevEnabled()) {
			this.log.dev("Max Offset: " + this.maxFilePos); //$NON-NLS-1$
		}
		this.pos = new ParsePosition(0, 0);
		this.charsetName = charsetName;
	}

	protected LoggingContext log() {
		return this.log;
	}

	// Length of the file without a trailing empty line.
	private static long getMaxPosition(RandomAccessFile file) throws Exception {
		Assert.notNull(file, "RandomAccessFile");
		// Examples: a file holding only CR LF gives 0; the bytes a b CR LF CR LF (length 6) give
		// 4; the bytes a b LF LF (length 4) give 3. The file pointer is restored before returning.
		long maxPos = file.length();
		final long curPos = file.getFilePointer();
		if (maxPos < 1) {
			return maxPos;
		}
		if (maxPos == 1) {
			file.seek(0);
			final int c = file.read();
			if (c == 13 || c == 10) {
				maxPos -= 1;
			}
		} else if (maxPos == 2) {
			final byte[] b = new byte[2];
			file.seek(0);
			file.read(b, 0, b.length);
			if (b[0] == 13 && b[1] == 10) {
				maxPos -= 2;
			}
		} else if (maxPos == 3) {
			final byte[] b = new byte[2];
			file.seek(maxPos - b.length);
			file.read(b, 0, b.length);
			if ((b[0] == 10 && b[1] == 10)
					|| (b[0] == 13 && b[1] == 13)) {
				maxPos -= 1;
			}
		} else {
			final byte[] b = new byte[4];
			file.seek(maxPos - b.length);
			file.read(b, 0, b.length);
			if ((b[2] == 10 && b[3] == 10)
					|| (b[2] == 13 && b[3] == 13)) {
				maxPos -= 1;
			} else if (b[0] == 13
					&& b[1] == 10
					&& b[2] == 13
					&& b[3] == 10) {
				maxPos -= 2;
			}
		}
		file.seek(curPos);
		return maxPos;
	}

	public ParsePosition getPosition() throws IOException {
		return this.pos;
	}

	public void setPosition(ParsePosition pos) throws IOException {
		setPosition(pos, false);
	}

	public void setPosition(ParsePosition pos, boolean reset) throws IOException {
		// Rollback is decided against the pointer before the seek. Moving backwards discards
		// recorded results lying past the target; with reset set, results exactly at the target
		// are discarded too.
		boolean needRollback = pos.getFilePosition() < this.file
				.getFilePointer()
				|| (reset && pos.getFilePosition() == this.file
						.getFilePointer());
		if (this.log.isDevEnabled()) {
			this.log.dev("Set File Pointer to " + pos.getFilePosition()); //$NON-NLS-1$
		}
		this.file.seek(pos.getFilePosition());
		// EOF is recomputed on every seek, so seeking back clears an earlier EOF.
		this.isEOF = (this.file.getFilePointer() == this.maxFilePos);
		this.pos = pos;
		if (needRollback) {
			rollback(pos, reset);
		}
	}

	/**
	 * nLoop is how many times the parser ran from pos; replay runs it that many times again.
	 */
	public void addResult(ParsePosition pos, long nLoop,
			StructuredTextParser parser) throws IOException {
		this.log.finest(StructuredTextI18N.getString("msg.add.result", //$NON-NLS-1$
				new Object[] {
						"" + (this.resultList.size() + 1), //$NON-NLS-1$
						"" + pos.getLinePosition(), //$NON-NLS-1$
						parser.getType().toString(), parser.getName(),
						"" + nLoop, "" + pos.getFilePosition() })); //$NON-NLS-1$ //$NON-NLS-2$
		this.resultList.add(new ParseResult(pos, nLoop, parser));
	}

	/**
	 * Must run before the parse(handler) calls, so that replay starts from the first result.
	 */
	public void parseInit() throws Exception {
		this.file.seek(0);
		this.resultPos = 0;
	}

	/**
	 * Replays one result. It returns true only when another result follows with the same parser
	 * type, so a caller can loop to consume a run of same-level results, as the group parser does.
	 */
	public boolean parse(StructuredTextHandler handler) throws Exception {
		if (this.resultPos >= this.resultList.size()) {
			return false;
		}
		if (this.log.isDevEnabled()) {
			this.log.dev(StructuredTextI18N.getString("msg.apply.result", //$NON-NLS-1$
					new Object[] { "" + (this.resultPos + 1) })); //$NON-NLS-1$
		}
		ParseResult result = (ParseResult) this.resultList
				.get(this.resultPos++);
		result.parse(this, handler);
		if (this.resultPos < this.resultList.size()) {
			ParseResult nextResult = (ParseResult) this.resultList
					.get(this.resultPos);
			return result.getParserType() == nextResult.getParserType();
		} else {
			return false;
		}
	}

	public abstract String parse(String input,
			CompatStructuredTextFieldParser[] fps) throws Exception;

	public abstract String parse(String input,
			CompatStructuredTextFieldParser[] fps, StructuredTextHandler handler)
			throws Exception;

	public String getCharsetName() {
		return this.charsetName;
	}

	protected String readLine(boolean isContinuation) throws Exception {
		// For other charsets, RandomAccessFile.readLine returns each byte as one char. Encoding
		// that as ISO-8859-1 recovers the raw bytes, which are then decoded in the real charset;
		// readUtf16Line hands back its bytes the same way.
		String nextLine = (this.charsetName.equalsIgnoreCase("UTF-16") || this.charsetName.equalsIgnoreCase("UTF16")) //$NON-NLS-1$ //$NON-NLS-2$
				? readUtf16Line() : this.file.readLine();
		if (nextLine == null) {
			this.isEOF = true;
			// Running out inside a continuation line is an error; at a line start it only signals
			// the end by returning null.
			if (isContinuation) {
				throw new StructuredTextParseException(StructuredTextI18N
						.getString("msg.structuredtext.parse.exception.eof")); //$NON-NLS-1$
			} else {
				return null;
			}
		}
		String line = new String(nextLine.getBytes("ISO8859_1"), //$NON-NLS-1$
				this.charsetName);
		this.pos = new ParsePosition(this.file.getFilePointer(),
				this.pos.getLinePosition() + 1);
		if (this.log.isDevEnabled()) {
			this.log.dev(StructuredTextI18N.getString("msg.read.line", //$NON-NLS-1$
					new Object[] { "" + this.pos.getLinePosition() })); //$NON-NLS-1$
		}
		return isContinuation ? "\n" + line : line;
	}

	/**
	 * Reads byte pairs with the high byte first. The line ends at 0x00 0x0A, or at 0x00 0x0D, in
	 * which case a following 0x00 0x0A is consumed if present. The terminator is excluded, and a
	 * trailing odd byte is kept.
	 */
	private String readUtf16Line() throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int hi = this.file.read();
		if (hi == -1) {
			return null;
		}
		while (hi != -1) {
			int lo = this.file.read();
			if (lo == -1) {
				buf.write(hi);
				break;
			}
			if (hi == 0 && lo == '\n') {
				break;
			}
			if (hi == 0 && lo == '\r') {
				long cur = this.file.getFilePointer();
				if (this.file.read() != 0 || this.file.read() != '\n') {
					this.file.seek(cur);
				}
				break;
			}
			buf.write(hi);
			buf.write(lo);
			hi = this.file.read();
		}
		return new String(buf.toByteArray(), "ISO8859_1"); //$NON-NLS-1$
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int n = this.file.read(b, off, len);
		if (n == -1) {
			this.isEOF = true;
		}
		return n;
	}

	public int read() throws IOException {
		int n = this.file.read();
		if (n == -1) {
			this.isEOF = true;
		}
		return n;
	}

	/**
	 * Consumes one LF or one CR LF and advances the line count. A CR without a following LF is
	 * consumed without counting a line, and any other byte is left unread.
	 */
	public void skipCRLF() throws Exception {
		long cur = this.file.getFilePointer();
		final int c = read();
		switch (c) {
		case 10:
			this.pos = new ParsePosition(this.file.getFilePointer(),
					this.pos.getLinePosition() + 1);
			break;
		case 13:
			cur = this.file.getFilePointer();
			if (read() == 10) {
				this.pos = new ParsePosition(this.file.getFilePointer(),
						this.pos.getLinePosition() + 1);
			} else {
				this.file.seek(cur);
			}
			break;
		default:
			this.file.seek(cur);
		}
	}

	public boolean isEOF() throws IOException {
		// Once set, the flag stays true until setPosition recomputes it.
		this.isEOF = (this.isEOF) ? this.isEOF : (pos.getFilePosition() == this.maxFilePos);
		return this.isEOF;
	}

	/**
	 * Walks back from the newest result and stops at the first one it keeps. Each removed result's
	 * position becomes the current one, so the earliest removed entry's position is what remains.
	 */
	private void rollback(ParsePosition pos, boolean reset) {
		int resultCount = this.resultList.size();
		for (int i = 1; i <= resultCount; i++) {
			ParseResult result = (ParseResult) this.resultList.get(resultCount
					- i);
			if (pos.getFilePosition() < result.getPosition().getFilePosition()
					|| (reset && pos.getFilePosition() == result.getPosition()
							.getFilePosition())) {
				this.log.finfo(StructuredTextI18N.getString(
						"msg.remove.result", //$NON-NLS-1$ 
						new Object[] { "" + (resultCount - i + 1) })); //$NON-NLS-1$
				this.resultList.remove(resultCount - i);
				this.pos = result.getPosition();
				if (this.log.isDevEnabled()) {
					this.log.dev("Go Back to the line position " //$NON-NLS-1$
							+ this.pos.getLinePosition());
				}
			} else {
				break;
			}
		}
	}

}
