/*
 * Wraps every child parser in one unbounded StructuredTextTransactionParser and returns it as a
 * one-element array.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;

import java.util.List;

public class StructuredTextTransactionParserFactory implements
    StructuredTextParserFactory {

  private final StructuredTextParser[] children;

  public StructuredTextTransactionParserFactory(StructuredTextParser[] children) {

    Assert.notNull(children, "children");
    this.children = children;
  }

  public StructuredTextParser[] createParsers() throws Exception {

    // A new transaction parser is built on each call, and all of them share the same children
    // array.
    StructuredTextParser[] sp = new StructuredTextParser[] { new StructuredTextTransactionParser(
        this.children) };

    return sp;
  }

  public StructuredTextParser[] createParsers(List list, LoggingContext log)
      throws Exception {
    return null;
  }

}
