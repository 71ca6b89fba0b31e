/*
 * Holds one parse position: a file position and a line position, both checked against zero by
 * Assert before they are stored and never changed afterwards.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure;

import com.zenlatix.ds.common.fw.Assert;

public class ParsePosition {
  private final long fpos;
  private final long lpos;

  public ParsePosition(long fpos, long lpos) {
    Assert.notLessThan(0.0, fpos, "File Position");
    Assert.notLessThan(0.0, lpos, "Line Position");
    this.fpos = fpos;
    this.lpos = lpos;
  }

  public long getFilePosition() {
    return fpos;
  }

  public long getLinePosition() {
    return lpos;
  }

  /**
   * Prints the file position in decimal and hex; for example, fpos 16 and lpos 2 give "[F:
   * 16(0x10), L: 2]".
   */
  public String toString() {
    StringBuilder buf = new StringBuilder();
    buf.append("[F: ");
    buf.append("" + fpos);
    buf.append("(0x");
    buf.append("" + Long.toHexString(fpos));
    buf.append(")");
    buf.append(", L: ");
    buf.append("" + lpos);
    buf.append("]");
    return buf.toString();
  }
}
