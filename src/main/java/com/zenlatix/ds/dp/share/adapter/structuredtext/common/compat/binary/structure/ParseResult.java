/*
 * Records one run from the first pass: the parser, where it started and how many times in a row it
 * matched. Replay seeks back to that start and calls the parser's handler form that many times.
 * The handler-less form runs one first-pass parse.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;

public class ParseResult {
  private final ParsePosition pPos;
  private final StructuredTextParser parser;
  private final long nLoop;

  public ParseResult(ParsePosition pPos, long nLoop, StructuredTextParser parser) {
    Assert.notNull(pPos, "Parse Position");
    Assert.notLessThan(0.0, nLoop, "Number of loops");
    Assert.notNull(parser, "StructuredTextParser");
    this.pPos = pPos;
    this.nLoop = nLoop;
    this.parser = parser;
  }

  public ParsePosition getPosition() {
    return pPos;
  }

  public String getName() {
    return parser.getName();
  }

  public ParserType getParserType() {
    return parser.getType();
  }

  public void parse(CompatStructuredTextContext context) throws Exception {
    Assert.notNull(context, "StructuredTextContext");
    parser.parse(context);
  }

  public void parse(CompatStructuredTextContext context, StructuredTextHandler handler) throws Exception {
    Assert.notNull(context, "StructuredTextContext");
    Assert.notNull(handler, "StructuredTextHandler");
    // Seeking first makes replay independent of where the previous result left the pointer.
    context.setPosition(pPos);
    for (int i = 0; i < nLoop; i++) {
      parser.parse(context, handler);
    }
  }
}
