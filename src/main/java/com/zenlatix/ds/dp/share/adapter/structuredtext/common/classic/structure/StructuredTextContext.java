/*
 * Holds the shared state of one structured-text parse over a file channel: the current parse
 * position, an EOF flag, the reader and the list of parse results. In the structural pass, parsers
 * call addResult before each attempt and setPosition to move or rewind. Rewinding to an earlier
 * offset rolls back the results recorded from there on. After parseInit resets to the start, the
 * building pass calls parse repeatedly. Each call finds the record result starting at the channel
 * offset and replays it into a builder, emitting empty records for those missing from the previous
 * group. Subclasses supply the field-level parse methods.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.text.Newline;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 *  Context
 */
public abstract class StructuredTextContext {

    private final FileChannel channel;
    /**
     * Effective end offset: the channel size minus any trailing line-break bytes trimmed by
     * getMaxPosition. Reaching it counts as EOF.
     */
    private final long maxFilePos;
    private final String charsetName;
    private final Newline newline;
    
    /**
     * Results in first-recorded order, at most one per parser path; addParseResult merges repeats
     * into the existing entry.
     */
    private final List<ParseResult> resultList = new ArrayList<ParseResult>();
    private final LoggingContext log;
    
    private final StructuredTextParser[] recParsers;
    /**
     * Number of record parsers, compared with the size of occurredRecordPathSet to tell whether
     * some record did not occur.
     */
    private final int maxRecordOccurredLength;
    /**
     * Paths of the records parsed since the last lead record; parseNotOccurredRecord clears it
     * once it has filled in the missing records.
     */
    private final Set<String> occurredRecordPathSet;
    
    /**
     * Recomputed by every setPosition and set to true by readLine when no line is left.
     */
    private boolean isEOF;
    private ParsePosition pos; 
    private StructuredTextReader reader; 
    
    
    public StructuredTextContext(FileChannel channel, String charsetName,
            LoggingContext log, 
            Newline newline, StructuredTextParser[] recParsers)
            throws Exception {
        Assert.notNull(channel, "FileChannel");
        Assert.notNull(charsetName, "charsetName");

        this.channel = channel;
        // Computed before the reader is created; getMaxPosition leaves the channel position as it
        // found it.
        this.maxFilePos = getMaxPosition(channel);
        this.charsetName = charsetName;
        this.newline = newline;
        this.log = log;
        
        this.pos = new ParsePosition(0, 0L);
        
        this.recParsers = recParsers;
        // recParsers must not be null here, and parse later reads recParsers[0], so it needs at
        // least one record parser.
        this.maxRecordOccurredLength = recParsers.length;
        this.occurredRecordPathSet = new HashSet<String>();
        
        this.isEOF = false;
        
        createReader();
        
        if (log.isDevEnabled()) {
            log.dev("Max Offset: " + maxFilePos);
        }
    }

    protected LoggingContext getLog() {
        return log;
    }
    
    protected Newline getNewline() {
        return newline;
    }
    
    /**
     * Moves the raw channel only, not the reader or the parse position.
     */
    void setPosition(long position) throws Exception {
        channel.position(position);
    }
    
    long getChannelPosition() throws Exception {
        return channel.position();
    }    
    
    long getMaxFilePos() {
        return maxFilePos;
    }
    
    void read(ByteBuffer buf) throws Exception {
        channel.read(buf);
    }
    
    void read(ByteBuffer buf, long position) throws Exception {
        channel.read(buf, position);
    }
    
    /**
     * Picks a reader by charset name; the reader is given this context to read through.
     */
    private void createReader() throws Exception {
        StructuredTextReaderFactory factory = StructuredTextReaderFactory.getFactory(charsetName);
        reader = factory.createReader(this);
    }
    
    /**
     * Trims trailing line breaks from the channel size so that a final newline does not count as
     * data. A 1-byte file holding one newline counts as 0, and a 2-byte "\r\n" file counts as 0.
     * For exactly 3 bytes only the first two bytes are checked. A longer file ending in "\n\n" or
     * "\r\r" loses 1 byte, or 2 bytes for "\r\n\r\n", so the 6-byte "ab\r\n\r\n" ends at 4.
     */
    private static long getMaxPosition(FileChannel channel) 
        throws Exception {
        Assert.notNull(channel, "FileChannel");
        long maxPos = channel.size();
        long curPos = channel.position();
        ByteBuffer buf = null;
        
        if (maxPos < 1) {
            return maxPos;
        } else if (maxPos == 1l) {
            buf = ByteBuffer.allocate(1);
            channel.position(0);
            channel.read(buf);
            byte b = buf.get(0);
            if (b == '\n' || b == '\r') {
                // EOF시에만 feed가 있음
                maxPos -= 1l;
            }
        } else if (maxPos == 2l) {
            buf = ByteBuffer.allocate(2);
            channel.position(0);
            channel.read(buf);
            // Rewinds the buffer before copying out the bytes just read.
            buf.position(0);
            byte[] b = buf.get(new byte[2]).array();
            if (b[0] == '\r' && b[1] == '\n') {
                maxPos -= 2l;
            }
        } else if (maxPos == 3l) {
            buf = ByteBuffer.allocate(3);
            channel.position(0);
            channel.read(buf);
            buf.position(0);
            byte[] b = buf.get(new byte[3]).array();
            if ((b[0] == '\n' && b[1] == '\n') ||
                (b[0] == '\r' && b[1] == '\r')) {
                maxPos -= 1l;
            }
        } else {
            // size가 4이상, \r\n\r\n, \n\n
            buf = ByteBuffer.allocate(4);
            // Longer files are judged only by their last four bytes.
            channel.position(maxPos - 4);
            channel.read(buf);
            buf.position(0);
            byte[] b = buf.get(new byte[4]).array();
            if ((b[2] == '\n' && b[3] == '\n') ||
                (b[2] == '\r' && b[3] == '\r')) {
                maxPos -= 1l;
            } else if (b[0] == '\r' && b[1] == '\n' &&
                b[2] == '\r' && b[3] == '\n') {
                maxPos -= 2l;
            }
        }
        channel.position(curPos);
        
        return maxPos;
    }
    
    /**
     * Returns current parse position.
     * 
     * @return
     * @throws IOException
     */
    public ParsePosition getPosition() throws IOException {
        return this.pos;
    }

    /**
     * Set current parse position.
     * 
     * @param pos
     * @throws Exception
     */
    public void setPosition(ParsePosition pos) throws Exception {
        setPosition(pos, false);
    }

    /**
     * Set current parse position.
     * 
     * @param pos
     * @param reset
     * @throws Exception
     */
    public void setPosition(ParsePosition pos, boolean reset) throws Exception {
        long filePos = pos.getFilePosition();
        // The reader's offset is read before the reader moves, because it decides whether a
        // rollback is needed. With the reader at 120, a target of 80 rolls back, while a target of
        // 120 rolls back only with reset.
        long channelPos = reader.position();
        // Reaching maxFilePos only sets the EOF flag: the early return leaves the reader and the
        // stored position where they were. Any other target clears the flag.
        isEOF = (filePos == maxFilePos) ? true : false;
        
        if (isEOF) {
            // We don't need to change file position. 
            return;
        }
        
        // Let's check whether we need to rollback or not.
        boolean needRollback = ((filePos < channelPos) ||
            reset && filePos == channelPos) ? true : false;
        if (log.isDevEnabled()) {
            log.dev("Set File Pointer to " + pos.getFilePosition());
        }
        reader.setPosition(filePos);
        this.pos = pos;
        // The rollback runs after the reader and position are updated and removes results recorded
        // at or past the target.
        if (needRollback) {
            rollback(pos, reset);
        }
    }

    /**
     * Records that parser started at pos with nLoop repetitions, and returns the index of the
     * result that holds it.
     */
    public int addResult(ParsePosition pos, long nLoop, 
            StructuredTextParser parser) throws IOException {
        if (log.isFinestEnabled()) {
            log.finest(StructuredTextI18N.getString("msg.add.result", 
                new Object[] {
                    resultList.size() + 1, // result 번호
                    pos.getLinePosition(), // line 순서
                    parser.getType().toString(), 
                    parser.getName(), 
                    nLoop,
                    pos.getFilePosition() // offset
            }));
        }
        return addParseResult(parser, pos, nLoop);
    }
    
    /**
     * Rewinds the position, the reader and the first-line flag to the start so the building pass
     * can read the input again; the result list is kept.
     */
    public void parseInit() throws Exception  {
        this.pos = new ParsePosition(0, 0L);
        reader.setPosition(0l);
        reader.setIsFirstLine(true);
    }
    
    /**
     * Building-pass step driven by the channel offset. It returns false at maxFilePos and throws
     * IllegalStateException when no record result starts at the current offset. Otherwise it
     * replays that result into builder, first emitting as empty any records missing from the
     * previous group when this is the lead record.
     */
    public boolean parse(StructuredTextDataBuilder builder, String parserPath) throws Exception {
        long currentPos = getChannelPosition();
        if (maxFilePos == currentPos) {
            return false;
        }
        
        ParseResult result = getParseResult();
        if (result == null) {
            throw new IllegalStateException(
                    Messages.getString("StructuredTextContext.9", //$NON-NLS-1$
                            parserPath));
        }
        
        if (isLeadRecordParser(result.getPath())) {
            parseNotOccurredRecord(builder);
        }
        
        result.parse(this, builder, log);
        // Marks this record path as seen, which parseNotOccurredRecord uses at the next lead
        // record.
        occurredRecordPathSet.add(result.getPath());
        
        ParseResult nextResult = getParseResult();
        // currentPos was read before parsing and already differs from maxFilePos, so the result
        // depends on whether another record result starts at the offset reached after parsing.
        return nextResult == null ? false : maxFilePos != currentPos;
    }
    
    // Assume: Group이 있어도 Record parser가 제일 처음 첫번째에 위치.
    // 대부분의 구조인데.
    private boolean isLeadRecordParser(String path) {
        // The lead record is the first record parser.
        return recParsers[0].getPath().equals(path);
    }
    
    /**
     * True only when some record seen since the last lead record has a field whose path is one of
     * the builder's format column paths; null or empty paths give false.
     */
    private boolean isFormatColumnFieldOccurred(String[] formatColumnPaths) {
        if (formatColumnPaths == null || formatColumnPaths.length == 0) {
            // Cannot execute matrix
            return false;
        } 
        
        // true if a field of an occurred record matches a format column path
        for (StructuredTextParser parser : recParsers) {
            StructuredTextRecordParser recParser = (StructuredTextRecordParser) parser; 
            String path = recParser.getPath();
            if (occurredRecordPathSet.contains(path)) {
                StructuredTextFieldParser[] fieldParsers = recParser.getFieldParsers();
                for (StructuredTextFieldParser fieldParser : fieldParsers) {
                    String fieldParserPath = fieldParser.getPath();
                    for (String formatColumnPath: formatColumnPaths){
                        if (fieldParserPath.equals(formatColumnPath)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Fills the gaps of the previous group once some format column field has occurred. Each record
     * parser whose path was not seen gets parseEmpty, so with records A, B and C and only A and C
     * seen, B is emitted empty. The seen set is then cleared, but it is left as is when no format
     * column field matched.
     */
    public void parseNotOccurredRecord(StructuredTextDataBuilder builder) throws Exception {
        if (occurredRecordPathSet.isEmpty()) {
            return;
        }
        
        String[] formatColumnPaths = builder.getFormatColumnPaths();
        if (!isFormatColumnFieldOccurred(formatColumnPaths)) {
            return;
        }
        
        // Skipped when every record parser has occurred, since there is nothing to fill in.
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
    }

    /**
     * Parse field parsers and build field strings into string buffer.
     * 
     * @param fieldParsers
     * @return
     * @throws Exception
     */
    public abstract String parse(StructuredTextFieldParser[] fieldParsers)
            throws Exception;

    /**
     * 
     * @param fieldParsers
     * @param builder
     * @return
     * @throws Exception
     */
    public abstract String parse(
            StructuredTextFieldParser[] fieldParsers, 
            StructuredTextDataBuilder builder) throws Exception;

    /**
     * 
     * @param fieldParsers
     * @param builder
     * @throws Exception
     */
    public abstract void parseEmpty(StructuredTextFieldParser[] fieldParsers, 
            StructuredTextDataBuilder builder) throws Exception;

    /**
     * Returns the name of charset.
     * 
     * @return IANA-registered charset name.
     */
    public String getCharsetName() {
        return charsetName;
    }

    /**
     * Returns whether the current position is EOF or not.
     * 
     * @return true if EOF
     */
    public boolean isEOF() throws IOException {
        return isEOF;
    }
    
    /**
     * Read a line of the text data. A continuation line is returned with a 
     * leading line feed. 
     * 
     * @param isContinuation
     * @return
     * @throws Exception
     */
    protected String readLine(boolean isContinuation) throws Exception {
        // A null line means the reader has no more input.
        String line = reader.readLine();
        if (line == null) {
            // EOF
            isEOF = true;
            if (isContinuation) {
                // we reach the end of file when we read a new data 
                // with the line continuation mark
                throw new StructuredTextParseException(StructuredTextI18N.
                    getString("msg.structuredtext.parse.exception.eof"));
            } else {
                // return null in order to stop reading
                return null;
            }
        }
        pos = new ParsePosition(reader.position(), 
            pos.getLinePosition() + 1);
        
        if (log.isDevEnabled()) {
            log.dev(StructuredTextI18N.getString("msg.read.line",
                new Object[] { "" + pos.getLinePosition() }));
        }

        return isContinuation ? "\n" + line : line;
    }

    /**
     * Rollback to the given file position.
     * 
     * @param pos
     * @throws Exception
     */
    private void rollback(ParsePosition pos, boolean reset) throws Exception {
        // 맨 뒤에서 부터 제거.. 
        // 앞에서 부터 삭제하면.. 멈추게 된다.
        // 전체 Record 순서가 뒤죽박죽 되면, 그걸 하나 찾기 위해 
        // 다른 걸 다 조사해야되니까 복잡하다. 
        int nResult = resultList.size();

        // Walks results from newest to oldest and removes every position that does not lie
        // before the target.
        for (int i = 1; i <= nResult; i++) {
            // Results are visited from newest to oldest; removing one only shifts entries already
            // visited.
            ParseResult result = resultList.get(nResult - i);
            // Works on a copy because positions are removed from the result inside this loop.
            ParsePosition[] parsePositions = result.getParsePosCopy();

            if (parsePositions.length > 0) {
                int pPosCount = 0; // parse position count
                for (ParsePosition pPos : parsePositions) {
                    // A position is kept when it lies before the target, or equals it without
                    // reset. With a target of 80, positions 40 and 80 stay and 120 goes, and with
                    // reset 80 goes as well.
                    if (pos.getFilePosition() >= pPos.getFilePosition() && 
                        !(reset && 
                            pos.getFilePosition() == pPos.getFilePosition())) {
                        // pPosCount counts only kept positions, so it equals the index of the
                        // current position in the live map when removePos is called.
                        pPosCount++;
                        continue;
                    }
                    log.finfo(StructuredTextI18N.getString("msg.remove.result", 
                        new Object[] {
                            "" + (nResult - i + 1)
                    }));
                    // With more than one position left, only this position is removed; removing
                    // the last remaining position takes the whole result out of the list.
                    if (result.getParsePositionsSize() > 1){
                        // 행 위치만 삭제
                        result.removePos(pPosCount);
                    } else {
                        // result 삭제                        
                        resultList.remove(nResult - i);
                    }
                    if (log.isDevEnabled()) {
                        log.dev("Go Back to the line position " + 
                            pos.getLinePosition());
                    }
                }
            }
        }
    }

    /**
     * Returns the first record result that has a position at the channel's current offset, or
     * null; group and transaction results are ignored.
     */
    private ParseResult getParseResult() throws Exception {
        long currentPos = getChannelPosition();
        int length = resultList.size();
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
     * Merges by parser path. If a result for the same path exists, pos is added to it and its
     * index is returned. Otherwise a new result is appended, so a third distinct parser gets index
     * 2.
     */
    private int addParseResult(StructuredTextParser parser, 
            ParsePosition pos, long nLoop) {
        if (resultList.size() > 0) {
            int i = 0;
            for (ParseResult result : resultList) {
                String resultPath = result.getPath();

                if (parser.getPath().equals(resultPath)) { 
                    result.addPos(pos,  nLoop);
                    if (log.isFinestEnabled()) {
                        log.finest(StructuredTextI18N.getString("msg.update.result", 
                            new Object[] {
                                    i + 1,
                                    pos.getLinePosition(), // line 순서
                                    parser.getType().toString(), 
                                    parser.getName(), 
                                   nLoop,
                                    pos.getFilePosition(),
                        }));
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
