/*
 * Wraps a random-access file of structured text for a two-pass parse. In the first pass, parsers
 * consume lines and newlines through readLine and checkNewline, and record each matched run with
 * addResult. In the replay pass, parseInit and parse(handler) seek back to each recorded position
 * and feed the handler. The readable range runs from just after any byte order mark to a limit
 * that drops trailing blank-line terminators. The current ParsePosition, the file pointer, the EOF
 * flag and the result list are shared state, and moving backwards with setPosition also discards
 * results recorded beyond the new point.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.ByteUtil;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.Newline;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CompatStructuredTextContext {
  private final RandomAccessFile file;
  /**
   * First readable byte offset: 0, or the length of a byte order mark found at construction.
   */
  private final long minFilePos;
  /**
   * End of readable data, fixed at construction; isEOF and setPosition compare positions against
   * it.
   */
  private final long maxFilePos;
  private final LoggingContext log;
  private final String charsetName;
  /**
   * Sticky end-of-input flag, set by readLine when no line is left and by setPosition when seeking
   * exactly to maxFilePos.
   */
  private boolean isEOF;
  /**
   * Byte offset and line count after the last consumed line or newline; the file pointer can run
   * ahead of it during lookahead reads.
   */
  private ParsePosition pos;
  /**
   * ParseResult entries in the order the first pass recorded them; the replay pass walks them with
   * resultPos.
   */
  private final List resultList;
  private int resultPos;

  public CompatStructuredTextContext(RandomAccessFile file, String charsetName, OperationContext context)
      throws Exception {
    Assert.notNull(file, "RandomAccessFile");
    Assert.notNull(charsetName, "charsetName");
    this.file = file;
    this.charsetName = charsetName;
    this.log = context.log();
    this.minFilePos = getMinPosition(this.file, this.charsetName);
    this.maxFilePos = getMaxPosition(this.file, this.charsetName);
    // Both helpers put the pointer back where they found it, so this seek is what actually skips
    // the byte order mark.
    this.file.seek(this.minFilePos);
    this.isEOF = false;
    if (log.isDevEnabled() == true) {
      log.dev("Max Offset: " + this.maxFilePos);
    }
    // Line count starts at 0 and is incremented once per consumed line or newline.
    this.pos = new ParsePosition(this.minFilePos, 0L);
    this.resultList = new ArrayList();
  }

  /**
   * Peeks at the first bytes from the current pointer and restores the pointer afterwards. Returns
   * the mark length to skip, or 0 for other charsets, short files or no mark.
   */
  private static long getMinPosition(RandomAccessFile file, String charsetName) throws Exception {
    long curPos = file.getFilePointer();
    if (charsetName.equalsIgnoreCase("UTF-16") == true
        || charsetName.equalsIgnoreCase("UTF16") == true) {
      byte[] bom = new byte[2];
      int nRead = file.read(bom);
      file.seek(curPos);
      // Java sign-extends each byte to int before comparing, so the constants are written as
      // negative int values.
      if (nRead == bom.length && bom[0] == 0xFFFFFFFE && bom[1] == 0xFFFFFFFF) {
        // Byte Order Mark
        return 2;
      }
    } else if (charsetName.equalsIgnoreCase("UTF-8") == true
               || charsetName.equalsIgnoreCase("UTF8") == true) {
      byte[] bom = new byte[3];
      int nRead = file.read(bom);
      file.seek(curPos);
      if (nRead == bom.length && bom[0] == 0xFFFFFFEF && bom[1] == 0xFFFFFFBB && bom[2] == 0xFFFFFFBF) {
        // Byte Order Mark
        return 3;
      }
    }

    return 0;
  }

  /**
   * Finds where readable data ends so that a trailing empty line does not count as a record. A
   * one-byte file holding only a newline gives 0, and a two-byte file holding only CR LF gives 0.
   * A file ending in two LFs or two CRs loses one byte, so length 5 ending in LF LF gives 4. A
   * file of four or more bytes ending in CR LF CR LF loses two.
   */
  private static long getMaxPosition(RandomAccessFile file, String charsetName) throws Exception {
    Assert.notNull(file, "RandomAccessFile");
    long curPos = file.getFilePointer();
    long minPos = getMinPosition(file, charsetName);
    long maxPos = file.length();

    // Empty file: nothing to trim, and the pointer has not moved.
    if (maxPos < 1) {
      return maxPos;
    } else if (maxPos == 1) {
      file.seek(minPos);
      int c = file.read();
      if (c == '\n' || c == '\r') {
        maxPos = maxPos - 1;
      }
    } else if (maxPos == 2) {
      byte[] b = new byte[2];
      file.seek(minPos);
      file.read(b, 0, b.length);
      if (b[0] == '\r' && b[1] == '\n') {
        maxPos = maxPos - 2;
      }
    } else if (maxPos == 3) {
      // For a three-byte file only its last two bytes are examined.
      byte[] b = new byte[2];
      file.seek(maxPos - b.length);
      file.read(b, 0, b.length);
      if ((b[0] == '\n' && b[1] == '\n') || (b[0] == '\r' && b[1] == '\r')) {
        maxPos = maxPos - 1;
      }
    } else {
      byte[] b = new byte[4];
      file.seek(maxPos - b.length);
      file.read(b, 0, b.length);
      if ((b[2] == '\n' && b[3] == '\n') || (b[2] == '\r' && b[3] == '\r')) {
        maxPos = maxPos - 1;
      } else if (b[0] == '\r' && b[1] == '\n' && b[2] == '\r' && b[3] == '\n') {
        maxPos = maxPos - 2;
      }
    }

    file.seek(curPos);
    return maxPos;
  }

  public ParsePosition getPosition() throws IOException {
    return pos;
  }

  /**
   * A plain move never drops results recorded at exactly the target offset; only setPosition(pos,
   * true) does.
   */
  public void setPosition(ParsePosition pos) throws IOException {
    setPosition(pos, false);
  }

  public void setPosition(ParsePosition pos, boolean reset) throws IOException {
    // Rollback is needed when moving backwards, or, with reset, when staying on the same offset so
    // that results recorded there are dropped too.
    boolean needRollback = (pos.getFilePosition() < file.getFilePointer())
                           || reset && pos.getFilePosition() == file.getFilePointer();
    if (log.isDevEnabled() == true) {
      log.dev("Set File Pointer to " + pos.getFilePosition());
    }
    file.seek(pos.getFilePosition());
    // Landing exactly on maxFilePos marks end of data; any other target clears the flag, so
    // backtracking undoes an earlier EOF.
    isEOF = file.getFilePointer() == maxFilePos;
    this.pos = pos;

    if (needRollback == true) {
      // rollback may overwrite this.pos with the start of the earliest result it removes.
      rollback(pos, reset);
    }
  }

  /**
   * Records that the parser matched nLoop consecutive times starting at pos. Results are appended
   * in order of discovery, replayed later by parse(handler), and trimmed by rollback when a later
   * backtrack goes behind them.
   */
  public void addResult(ParsePosition pos, long nLoop, StructuredTextParser parser) throws IOException {
    log.finest(StructuredTextI18N.getString(
            "msg.add.result"
          , new Object[] { "" + (resultList.size() + 1)
                         , "" + pos.getLinePosition()
                         , parser.getType().toString()
                         , parser.getName()
                         , "" + nLoop
                         , "" + pos.getFilePosition()
                         }
    ));
    resultList.add(new ParseResult(pos, nLoop, parser));
  }

  /**
   * Rewinds for the replay pass and must run before the first parse(handler). pos is left alone
   * because each ParseResult seeks to its own saved position.
   */
  public void parseInit() throws Exception {
    file.seek(minFilePos);
    resultPos = 0;
  }

  /**
   * Applies the next recorded result and reports whether the following one has the same parser
   * type. This lets a group's replay loop consume a run of consecutive same-type results; it
   * returns false once the list is exhausted or the type changes.
   */
  public boolean parse(StructuredTextHandler handler) throws Exception {
    if (resultPos >= resultList.size()) {
      return false;
    }

    if (log.isDevEnabled()) {
      log.dev(StructuredTextI18N.getString("msg.apply.result", new Object[] { "" + (resultPos + 1) }));
    }
    // The index is advanced before applying, so a nested group's replay continues from the next
    // entry.
    ParseResult result = (ParseResult) resultList.get(resultPos++);
    result.parse(this, handler);

    if (resultPos < resultList.size()) {
      ParseResult nextResult = (ParseResult) resultList.get(resultPos);
      return result.getParserType() == nextResult.getParserType();
    }

    return false;
  }

  public abstract byte[] parse(String record, CompatStructuredTextFieldParser[] fieldParsers, StructuredTextHandler handler)
      throws Exception;

  public String getCharsetName() {
    return charsetName;
  }

  /**
   * Returns the next line decoded in the charset and moves pos to the pointer after its
   * terminator, with the line count plus one. At end of input it returns null, except inside a
   * continuation, where running out of input is a parse error. A continuation line comes back
   * prefixed with a newline so the caller can append it to the previous record.
   */
  protected String readLine(boolean isContinuation) throws Exception {
    // RandomAccessFile.readLine maps each byte to one char and only recognises single-byte CR and
    // LF, so UTF-16 uses its own reader.
    String nextLine = (charsetName.equalsIgnoreCase("UTF-16") || charsetName.equalsIgnoreCase("UTF16"))
                      ? readUtf16Line() : file.readLine();

    if (nextLine == null) {
      isEOF = true;
      if (isContinuation) {
        throw new StructuredTextParseException(StructuredTextI18N.getString("msg.structuredtext.parse.exception.eof"));
      }
      return null;
    }

    // Both readers yield one char per raw byte, so encoding back to ISO-8859-1 restores the exact
    // bytes before decoding them with the real charset.
    String line = new String(nextLine.getBytes("ISO8859_1"), charsetName);
    pos = new ParsePosition(file.getFilePointer(), pos.getLinePosition() + 1);
    if (log.isDevEnabled()) {
      log.dev(StructuredTextI18N.getString("msg.read.line", new Object[] { "" + pos.getLinePosition() }));
    }
    return isContinuation ? "\n" + line : line;
  }

  /**
   * Reads two-byte units, high byte first, until a unit of zero followed by CR or LF, and returns
   * the bytes before it as a one-char-per-byte string. It returns null if already at end of input.
   * A CR unit also swallows a following LF unit; otherwise the pointer is put back right after the
   * CR. An odd trailing byte is kept.
   */
  private String readUtf16Line() throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    int hi = file.read();
    if (hi == -1) {
      return null;
    }
    while (hi != -1) {
      int lo = file.read();
      if (lo == -1) {
        buf.write(hi);
        break;
      }
      if (hi == 0 && lo == '\n') {
        break;
      }
      if (hi == 0 && lo == '\r') {
        long cur = file.getFilePointer();
        if (file.read() != 0 || file.read() != '\n') {
          file.seek(cur);
        }
        break;
      }
      buf.write(hi);
      buf.write(lo);
      hi = file.read();
    }
    return new String(buf.toByteArray(), "ISO8859_1");
  }

  /**
   * Raw reads move the file pointer but not pos; pos advances only through readLine, checkNewline
   * or setPosition.
   */
  public int read(byte[] b, int off, int len) throws IOException {
    return file.read(b, off, len);
  }

  public int read() throws IOException {
    return file.read();
  }

  public boolean isEOF() throws IOException {
    if (log.isDevEnabled() == true) {
      log.dev("isEOF: " + pos.getFilePosition() + ": " + maxFilePos);
    }
    // Once true the flag stays true until setPosition clears it; otherwise it turns true when pos
    // sits exactly at maxFilePos.
    isEOF = (isEOF) ? isEOF : (pos.getFilePosition() == maxFilePos);
    return isEOF;
  }

  /**
   * Consumes the expected terminator after a record and counts one line. NONE consumes nothing but
   * still counts a line. AUTO tries CR LF before CR so that a CR LF pair is taken whole rather
   * than leaving its LF behind. Any other value must match exactly, or a parse error names the
   * expected newline.
   */
  protected void checkNewline(Newline newline) throws Exception {
    Assert.notNull(newline, "newline");
    if (newline == Newline.NONE) {
      pos = new ParsePosition(file.getFilePointer(), pos.getLinePosition() + 1);
    } else if (newline == Newline.AUTO) {
      if ((isEOL(Newline.CRLF, charsetName))
          || (isEOL(Newline.CR, charsetName))
          || (isEOL(Newline.LF, charsetName))) {
        pos = new ParsePosition(file.getFilePointer(), pos.getLinePosition() + 1);
      } else {
        throw new StructuredTextParseException(StructuredTextI18N.getString("msg.newline.not.found"
                                                            , new Object[] { newline
                                                                                 .getDisplayName() }));
      }
    } else {
      if (isEOL(newline, charsetName)) {
        pos = new ParsePosition(file.getFilePointer(), pos.getLinePosition() + 1);
      } else {
        throw new StructuredTextParseException(StructuredTextI18N.getString("msg.newline.not.found"
                                                            , new Object[] { newline
                                                                                 .getDisplayName() }));
      }
    }
  }

  /**
   * Reads as many bytes as the terminator occupies in the charset and compares them. On a mismatch
   * the pointer is restored, so nothing is consumed. At end of input it reports a match, so the
   * last record needs no terminator.
   */
  private boolean isEOL(Newline newline, String charsetName) throws Exception {
    long cur = file.getFilePointer();
    byte[] nl = ByteUtil.getBytes(newline.toString(), this.charsetName);
    byte[] b = new byte[nl.length];
    int nRead = read(b, 0, b.length);
    if (nRead == -1) {
      return true;
    }

    boolean isEOL = Arrays.equals(nl, b);
    if (isEOL == false) {
      file.seek(cur);
    }

    return isEOL;
  }

  /**
   * Walks results from newest to oldest, removing each one that starts after the target offset, or
   * at it when reset is true. It stops at the first result that is kept.
   */
  private void rollback(ParsePosition pos, boolean reset) {
    int nResult = resultList.size();
    for (int i = 1; i <= nResult; i++) {
      ParseResult result = (ParseResult) resultList.get(nResult - i);
      if ((pos.getFilePosition() >= result.getPosition().getFilePosition())
          && !(reset && pos.getFilePosition() == result.getPosition().getFilePosition())) {
        break;
      }

      log.finfo(StructuredTextI18N.getString("msg.remove.result", new Object[] { "" + (nResult - i + 1) }));
      resultList.remove(nResult - i);
      // Each removal moves pos to that result's start, so after the loop pos is the start of the
      // earliest removed result.
      this.pos = result.getPosition();
      if (log.isDevEnabled()) {
        log.dev("Go Back to the line position " + this.pos.getLinePosition());
      }
    }
  }
}
