/*
 * Reads a structured text file through a FileChannel and limits parsing to the bytes between any
 * leading byte order mark and any trailing blank-line newline bytes. Parsers first probe the file
 * and report where each one matched through addResult, which merges start positions per parser
 * path into resultList. Moving backwards with setPosition(ParsePosition) prunes recorded positions
 * past the target. parse(builder, path) then replays the file: at each channel offset it finds the
 * record result recorded there and lets it emit data. Each time the first record parser comes
 * round again, it first emits empty records for record parsers that did not match in the previous
 * cycle.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.ByteUtil;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.text.Newline;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class StructuredTextContext {

	private final FileChannel channel;

	private final LoggingContext log;

	private final Newline newline;

	/**
	 * Record parsers in declared order; the first one marks the start of each record cycle, and
	 * every one is cast to StructuredTextRecordParser when empty records are filled in.
	 */
	private final StructuredTextParser[] recParsers;

	/**
	 * Number of record parsers; when fewer distinct paths than this have occurred in a cycle, the
	 * missing ones are emitted as empty.
	 */
	private final int maxRecordOccurredLength;

	/**
	 * Paths of record results replayed since the last cycle was closed; cleared only after the
	 * empty-record check passes.
	 */
	private final Set<String> occurredRecordPathSet;

	private final String charsetName;

	/**
	 * End of parsable data: the file size less any trailing blank-line newline bytes; reaching it
	 * ends replay and sets EOF.
	 */
	private final long maxFilePos;

	/**
	 * Offset just past a byte order mark, or 0 when there is none; setPosition(long) never moves
	 * the channel below it.
	 */
	private final long minFilePos;

	/**
	 * Sticky end-of-file flag: once isEOF() finds it true, it stays true until
	 * setPosition(ParsePosition) recomputes it.
	 */
	private boolean isEOF;

	/**
	 * Logical parse position (file offset plus line number); it can lag the channel until
	 * checkNewline or setPosition updates it.
	 */
	private ParsePosition pos;

	/**
	 * One ParseResult per distinct parser path, in order of first match, each holding every start
	 * position and loop count seen for that path.
	 */
	private final List<ParseResult> resultList;

	public StructuredTextContext(final FileChannel channel, final LoggingContext log,
			final Newline newline, final StructuredTextParser[] recParsers, final String charsetName) throws Exception {

		Assert.notNull(channel, "FileChanel");
		Assert.notNull(log, "log");
		Assert.notNull(newline, "Newline");

		this.channel = channel;
		this.log = log;
		this.newline = newline;
		this.charsetName = charsetName;
		this.recParsers = recParsers;
		this.maxRecordOccurredLength = recParsers.length;
		this.occurredRecordPathSet = new HashSet<String>();
		// minFilePos must be assigned before getMaxPosition runs, because its branches for files
		// of one to three bytes read from minFilePos.
		minFilePos = getMinPosition(channel, charsetName);
		maxFilePos = getMaxPosition(channel);
		// getMinPosition leaves the channel after the bytes it read, so parsing is started
		// explicitly just after the BOM.
		channel.position(minFilePos);
		isEOF = false;
		if (log.isDevEnabled())
			log.dev("Max Offset: " + maxFilePos);
		this.pos = new ParsePosition(minFilePos, 0);
		this.resultList = new ArrayList<ParseResult>();

	}

	private long getMinPosition(final FileChannel channel, final String charsetName) throws Exception {

		// UTF-16 names are matched by case-sensitive prefix, which covers the byte-order variants,
		// and either mark skips 2 bytes; UTF-8 names must match exactly apart from case and skip a
		// 3-byte mark.
		if (charsetName.startsWith("UTF-16") || charsetName.startsWith("UTF16")) {

			ByteBuffer buf = ByteBuffer.allocate(2);
			channel.position(0);
			int nRead = channel.read(buf);
			buf.position(0);
			byte[] bom = buf.get(new byte[2]).array();
			// Comparing nRead with the mark length treats files shorter than the mark as having
			// none, since the unread buffer bytes stay zero.
			if (nRead == bom.length && bom[0] == (byte) 0xFE
					&& bom[1] == (byte) 0xFF) { // Check BOM in UTF16BE
				return 2;
			} else if (nRead == bom.length && bom[0] == (byte) 0xFF
					&& bom[1] == (byte) 0xFE) { // Check BOM in UTF16LE
				return 2;
			}
		} else if (charsetName.equalsIgnoreCase("UTF-8") || charsetName.equalsIgnoreCase("UTF8")) {

			ByteBuffer buf = ByteBuffer.allocate(3);
			channel.position(0);
			int nRead = channel.read(buf);
			buf.position(0);
			byte[] bom = buf.get(new byte[3]).array();
			if (nRead == bom.length && bom[0] == (byte) 0xEF
					&& bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF) { // Check BOM in UTF8
				return 3;
			}
		}

		return 0;
	}

	/**
	 * Drops trailing newline bytes that would otherwise look like an extra empty record, and
	 * restores the channel position it found. Example: a 6-byte file ending CR LF CR LF returns 4,
	 * and one ending LF LF returns 5, which keeps one newline for the last record.
	 */
	private long getMaxPosition(final FileChannel channel) throws Exception {

		Assert.notNull(channel, "FileChannel");
		final long curPos = channel.position();
		long maxPos = channel.size();
		ByteBuffer buf = null;

		if (maxPos < 1) {
			return maxPos;
		} else if (maxPos == 1) {

			buf = ByteBuffer.allocate(1);
			channel.position(minFilePos);
			channel.read(buf);
			buf.position(0);
			byte b = buf.get(0);

			// A file holding only a CR or an LF has no data, so its end becomes 0.
			if (b == '\n' || b == '\r') {
				maxPos = maxPos - 1;
			}

		} else if (maxPos == 2) {

			buf = ByteBuffer.allocate(2);
			channel.position(minFilePos);
			channel.read(buf);
			buf.position(0);
			byte[] b = buf.get(new byte[2]).array();
			// Only a complete CR LF pair empties a 2-byte file.
			if (b[0] == '\r' && b[1] == '\n') {
				maxPos = maxPos - 2;
			}

		} else if (maxPos == 3) {

			buf = ByteBuffer.allocate(3);
			channel.position(minFilePos);
			channel.read(buf);
			buf.position(0);
			byte[] b = buf.get(new byte[3]).array();
			// In a 3-byte file, only a doubled leading CR or LF drops one byte.
			if ((b[0] == '\n' && b[1] == '\n') || (b[0] == '\r' && b[1] == '\r')) {
				maxPos = maxPos - 1;
			}

		} else {

			// Files of 4 or more bytes look at the last four bytes of the file.
			buf = ByteBuffer.allocate(4);
			channel.position(maxPos - 4);
			channel.read(buf);
			buf.position(0);
			byte[] b = buf.get(new byte[4]).array();
			// A doubled trailing CR or LF drops only the last byte. CR LF CR LF fails this test
			// because its last two bytes differ, and drops the final pair instead.
			if ((b[2] == '\n' && b[3] == '\n') || (b[2] == '\r' && b[3] == '\r')) {
				maxPos = maxPos - 1;
			} else if (b[0] == '\r' && b[1] == '\n' && b[2] == '\r' && b[3] == '\n') {
				maxPos = maxPos - 2;
			}
		}

		// The size-based branches moved the channel, so the caller's position is put back.
		channel.position(curPos);
		return maxPos;
	}

	public LoggingContext getLog() {
		return log;
	}

	/**
	 * Parses a string source.
	 * 
	 * @return Parsed bytes.
	 */
	public abstract byte[] parse(StructuredTextFieldParser[] fp, StructuredTextDataBuilder handler,
			LoggingContext log) throws Exception;

	/**
	 * Parses empty strings as parameter.
	 */
	public abstract void parseEmpty(StructuredTextFieldParser[] fp, StructuredTextDataBuilder handler,
			LoggingContext log) throws Exception;

	public void setPosition(final long position) throws Exception {

		// Requests before the end of the BOM, including 0 from parseInit, are clamped to
		// minFilePos. Only the channel moves; pos and the EOF flag are left alone.
		if (position < minFilePos) {
			this.channel.position(minFilePos);
		} else {
			this.channel.position(position);
		}
	}

	public long getChannelPosition() throws Exception {
		return channel.position();
	}

	long getMaxFilePos() {
		return maxFilePos;
	}

	public int read(final ByteBuffer buf) throws Exception {
		return channel.read(buf);
	}

	public int read(final ByteBuffer buf, long position) throws Exception {
		return channel.read(buf, position);
	}

	/**
	 * Reads one byte at the channel position; when nothing is read, the freshly allocated buffer
	 * is still zero, so 0 is returned.
	 */
	public byte read() throws IOException {
		ByteBuffer buf = ByteBuffer.allocate(1);
		channel.read(buf);
		return buf.get(0);
	}

	public int read(final ByteBuffer[] buf, final int off, final int len) throws IOException {
		return (int) channel.read(buf, off, len);
	}

	public ParsePosition getPosition() throws IOException {
		return pos;
	}

	public void setPosition(ParsePosition pos) throws Exception {

		this.setPosition(pos, false);
	}

	public void setPosition(final ParsePosition pos, final boolean reset) throws Exception {

		final long filePos = pos.getFilePosition();
		final long channelPos = getChannelPosition();
		// Computed before the channel moves: rollback is needed when going backwards, or when
		// reset asks to drop results recorded at the target itself.
		final boolean needRollback = (filePos < channelPos) || (reset && (filePos == channelPos));

		if (log.isDevEnabled()) {
			log.dev("Set File Pointer to " + pos.getFilePosition());
		}
		this.channel.position(filePos);
		// EOF is recomputed here, so moving back from the end clears the sticky flag.
		isEOF = (filePos == maxFilePos);
		this.pos = pos;

		if (needRollback) {
			rollback(pos, reset);
		}
	}

	public int addResult(final ParsePosition pos, final long nLoop, final StructuredTextParser parser) throws IOException {

		if (log.isFinestEnabled()) {

			log.finest(StructuredTextI18N.getString("msg.add.result".toString(), //$NON-NLS-1$
					new Object[] { resultList.size() + 1, pos.getLinePosition(), parser.getType().toString(),
							parser.getName(), nLoop, pos.getFilePosition() }));
		}
		// Returns the index in resultList of the result that now holds this position.
		return addParseResult(parser, pos, nLoop);
	}

	public void parseInit() throws Exception {

		this.setPosition(0);
	}

	/**
	 * Replays the record recorded at the current channel offset and returns whether another
	 * recorded record starts where it ended; the group parser calls this until it returns false.
	 */
	public boolean parse(final StructuredTextDataBuilder builder, final String parserPath) throws Exception {

		final long currentPos = getChannelPosition();

		if (maxFilePos == currentPos) {
			return false;
		}

		// Only a RECORD result whose recorded start equals the current offset can continue replay;
		// if there is none, probing and replay disagree, and parserPath is used only in the error
		// message.
		ParseResult result = getParseResult();

		if (result == null) {
			throw new IllegalStateException(Messages.getString("StructuredTextContext.0", parserPath)); //$NON-NLS-1$
		} else if (isLeadRecordParser(result.getPath())) {
			parseNotOccurredRecord(builder);
		}

		// The result parses through this context and advances the channel past its data.
		result.parse(this, builder, log);
		occurredRecordPathSet.add(result.getPath());

		ParseResult nextResult = getParseResult();

		if (nextResult == null) {
			return false;
		} else if (maxFilePos == currentPos) {
			return false;
		}

		return true;
	}

	private boolean isLeadRecordParser(String path) {
		return recParsers[0].getPath().equals(path);
	}

	/**
	 * True when any field of a record that occurred this cycle has a path listed among the
	 * builder's format column paths; a null or empty list gives false.
	 */
	private boolean isFormatColumnFieldOccurred(String[] formatColumnPaths) {

		if (formatColumnPaths == null || formatColumnPaths.length == 0)
			return false;

		for (StructuredTextParser parser : recParsers) {

			StructuredTextRecordParser recParser = (StructuredTextRecordParser) parser;
			String path = recParser.getPath();

			if (occurredRecordPathSet.contains(path)) {
				StructuredTextFieldParser[] fieldParsers = recParser.getFieldParsers();

				for (StructuredTextFieldParser fieldParser : fieldParsers) {

					String fieldParserPath = fieldParser.getPath();

					for (String formatColumnPath : formatColumnPaths) {

						if (fieldParserPath.equals(formatColumnPath)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public void parseNotOccurredRecord(final StructuredTextDataBuilder builder) throws Exception {

		// Before anything has occurred, as at the very first lead record, there is no cycle to
		// complete.
		if (occurredRecordPathSet.isEmpty())
			return;

		String[] formatColumnPaths = builder.getFormatColumnPaths();

		// Without a format column field in the cycle, no empty records are emitted and the
		// occurred set is kept.
		if (!isFormatColumnFieldOccurred(formatColumnPaths))
			return;

		// Example: with three record parsers and only paths A and C occurred, only B gets
		// parseEmpty, in declared order.
		if (maxRecordOccurredLength > occurredRecordPathSet.size()) {

			int index = 0;
			for (StructuredTextParser parser : recParsers) {

				String path = parser.getPath();
				if (!occurredRecordPathSet.contains(path)) {

					((StructuredTextRecordParser) parser).parseEmpty(this, builder, log);
				}
				index++;
			}
		}

		occurredRecordPathSet.clear();
		return;
	}

	/**
	 * Linear scan in list order; the first result with a matching start wins, and results that are
	 * not records are skipped.
	 */
	private ParseResult getParseResult() throws Exception {

		final long currentPos = getChannelPosition();
		final int length = resultList.size();

		for (int i = 0; i < length; i++) {

			ParseResult result = resultList.get(i);

			if (result.getParserType() == ParserType.RECORD) {

				ParsePosition[] pPosisions = result.getParsePosCopy();

				if (pPosisions.length > 0) {

					for (ParsePosition pPos : pPosisions) {

						if (pPos.getFilePosition() == currentPos) {
							return result;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * @return Newline
	 */
	public Newline getNewline() {
		return newline;
	}

	/**
	 * @return boolean - true when source is EOF
	 * @throws IOException
	 */
	public boolean isEOF() throws IOException {

		if (log.isDevEnabled()) {
			log.dev("isEOF: " + pos.getFilePosition() + ": " + maxFilePos);
		}

		// Once true it stays true; otherwise EOF holds when the logical position, not the channel,
		// equals maxFilePos.
		isEOF = isEOF ? isEOF : pos.getFilePosition() == maxFilePos;
		return isEOF;
	}

	// control position
	/**
	 * Analyzes a newline character and moves the parse position to the start of the next line.
	 * 
	 * @throws Exception
	 */
	protected void checkNewline() throws Exception {

		Assert.notNull(newline, "newline");

		// With no newline configured, a record ends wherever the channel is, and only the line
		// count advances.
		if (newline == Newline.NONE) {
			pos = new ParsePosition(channel.position(), pos.getLinePosition() + 1);
		} else if (newline == Newline.AUTO) {
			// CRLF is tried before CR so that a CR LF pair is consumed whole; trying CR first
			// would leave the LF for the next record.
			if (isEOL(Newline.CRLF, charsetName) || isEOL(Newline.CR, charsetName)
					|| isEOL(Newline.LF, charsetName)) {
				pos = new ParsePosition(channel.position(), pos.getLinePosition() + 1);
			} else {
				throw new StructuredTextParseException(StructuredTextI18N.getString(
						"msg.newline.not.found".toString(), new Object[] { newline.getDisplayName() }));
			}

		} else {
			if (isEOL(newline, charsetName)) {
				pos = new ParsePosition(channel.position(), pos.getLinePosition() + 1);
			} else {
				throw new StructuredTextParseException(StructuredTextI18N.getString(
						"msg.newline.not.found".toString(), new Object[] { newline.getDisplayName() }));
			}
		}
	}

	/**
	 * Compares the next bytes with the newline encoded in the charset, so LF is two bytes in
	 * UTF-16. On a match the channel stays after the newline; otherwise it is restored. End of
	 * file counts as a newline, so the last record needs none.
	 */
	private boolean isEOL(final Newline newline, final String charsetName) throws Exception {

		boolean isEOL;

		long cur = this.channel.position();
		final byte[] nl = ByteUtil.getBytes(newline.toString(), charsetName);
		ByteBuffer buf = ByteBuffer.allocate(nl.length);
		byte[] bb = new byte[nl.length];
		final int nRead = read(buf);

		if (nRead == -1) {
			// true for EOF.
			return true;
		}
		buf.position(0);
		bb = buf.get(new byte[nl.length]).array();
		isEOL = Arrays.equals(nl, bb);

		if (!isEOL) {
			this.channel.position(cur);
		}
		return isEOL;
	}

	/**
	 * Walks results from newest to oldest and removes every position past the target, or equal to
	 * it when reset is set; positions before it are kept.
	 */
	private void rollback(ParsePosition pos, final boolean reset) throws Exception {

		final int nResult = resultList.size();

		// Walking from the end keeps the lower indices valid when a whole result is removed.
		for (int i = 1; i <= nResult; i++) {
			ParseResult result = resultList.get(nResult - i);
			ParsePosition[] parsePositions = result.getParsePosCopy();

			if (parsePositions.length > 0) {

				// Counts kept positions so that removePos indexes the live list after earlier
				// removals. Example: with positions 10, 20 and 30 and a target of 15, 10 is kept,
				// then 20 and 30 are each removed at index 1.
				int pPosCount = 0;
				for (ParsePosition pPos : parsePositions) {

					if ((pos.getFilePosition() < pPos.getFilePosition())
							|| ((reset) && (pos.getFilePosition() == pPos.getFilePosition()))) {

						log.finfo(StructuredTextI18N.getString("msg.remove.result".toString(), //$NON-NLS-1$
								new Object[] { (nResult - i) + 1 + "" })); //$NON-NLS-1$

						// Removing the last remaining position removes its whole result.
						if (result.getParsePositionsSize() > 1) {
							result.removePos(pPosCount);
						} else {
							resultList.remove(nResult - i);
						}

						if (log.isDevEnabled()) {
							log.dev("Go Back to the line position " + pPos.getLinePosition());
						}
					} else {
						pPosCount++;
					}
				}
			}
		}
	}

	/**
	 * Merges by path: the first result with the same parser path gets the position and loop count
	 * appended; otherwise a new result is added at the end.
	 */
	private int addParseResult(final StructuredTextParser parser, final ParsePosition pos, final long nLoop) {

		if (resultList.size() > 0) {

			int i = 0;
			for (ParseResult result : resultList) {

				String resultPath = result.getPath();

				if (parser.getPath().equals(resultPath)) {

					result.addPos(pos, nLoop);
					if (log.isFinestEnabled()) {
						log.finest(StructuredTextI18N.getString("msg.update.result".toString(), //$NON-NLS-1$
								new Object[] { i + 1, pos.getLinePosition(), parser.getType().toString(),
										parser.getName(), nLoop, pos.getFilePosition() }));
					}
					return i;
				}
				i++;
			}
		}

		resultList.add(new ParseResult(pos, nLoop, parser));
		return resultList.size() - 1;
	}
}
