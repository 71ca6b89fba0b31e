/*
 * Parses a named group whose members are other parsers, taken in member order. In the first pass
 * each member repeats up to its maximum. A member with no upper bound stops at end of data or as
 * soon as the next member parses at the current spot. Each member's run is recorded in the context
 * with addResult. In the replay pass the group opens a group in the handler, replays the context's
 * recorded results while they share a parser type, and closes the group.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.IOException;

class StructuredTextGroupParser implements StructuredTextParser {
  public static final String DEFAULT_NAME = "__DEFAULT__";
  public static final int DEFAULT_MIN_LOOP = 1;
  public static final int DEFAULT_MAX_LOOP = Integer.MAX_VALUE;

  private final String name;
  private final int minLoop;
  private final int maxLoop;
  /**
   * A maximum of Integer.MAX_VALUE means unbounded; both shorter constructors use it, with a
   * minimum of 1.
   */
  private final boolean isInfinite;
  private final LoggingContext log;
  private final StructuredTextParser[] sp;

  public StructuredTextGroupParser(StructuredTextParser[] sp, OperationContext context) {
    this(DEFAULT_NAME, DEFAULT_MIN_LOOP, DEFAULT_MAX_LOOP, sp, context);
  }

  public StructuredTextGroupParser(String name, StructuredTextParser[] sp, OperationContext context) {
    this(name, DEFAULT_MIN_LOOP, DEFAULT_MAX_LOOP, sp, context);
  }

  public StructuredTextGroupParser(String name, int minLoop, int maxLoop, StructuredTextParser[] sp, OperationContext context) {
    Assert.notNullNorBlank(name, "name");
    Assert.notLessThan(0, minLoop, "minimum loop number");
    Assert.notLessThan(minLoop, maxLoop, "maximum loop number");
    Assert.notNull(sp, "Parser");
    this.name = name;
    this.minLoop = minLoop;
    this.maxLoop = maxLoop;
    this.isInfinite = (this.maxLoop == DEFAULT_MAX_LOOP);
    this.sp = sp;
    this.log = context.log();
  }

  public String getName() {
    return this.name;
  }

  public boolean isInfinite() {
    return isInfinite;
  }

  public int getMin() {
    return minLoop;
  }

  public int getMax() {
    return maxLoop;
  }

  public ParserType getType() {
    return ParserType.GROUP;
  }

  /**
   * Worked case: members A (unbounded) and B. Before each repetition of A it stops at end of data,
   * then tries B; if B parses, A's run ends and the position is restored, so B is parsed for real
   * in the next member step. If B fails, A is parsed again. A parse error on an unbounded member
   * rewinds to before the failed repetition and moves on. On a bounded member it is rethrown with
   * the count reached and the maximum. A run of at least one repetition is recorded even when an
   * error follows.
   */
  public void parse(CompatStructuredTextContext context) throws Exception {
    Assert.notNull(context, "context");
    log.finfo(StructuredTextI18N.getString("msg.parsing.group", new String[] { this.name }));
    log.finfo(toString());
    ParsePosition curPos = null;
    int nMem = sp.length;
    for (int i = 0; i < nMem; i++) {
      // Start of this member's run; its recorded result replays from here.
      ParsePosition startPos = context.getPosition();
      StructuredTextParser parser = sp[i];
      parser.getMin();
      int nMaxLoop = parser.getMax();
      int nLoop = 0;
      try {
        for (; nLoop < nMaxLoop; nLoop++) {
          curPos = context.getPosition();
          if (parser.isInfinite()) {
            if (context.isEOF()) {
              break;
            }

            // Stop repeating this member as soon as the next member can be parsed here
            if ((i + 1) < nMem) {
              String npName = sp[i + 1].getName();
              try {
                if (log.isDevEnabled() == true) {
                  log.dev(StructuredTextI18N.getString("msg.parsing.next.record", new String[] { npName }));
                }
                sp[i + 1].parse(context);
                if (log.isDevEnabled() == true) {
                  log.dev(StructuredTextI18N.getString("msg.parsing.next.record.succeeded", new String[] { npName }));
                }
                break;
              } catch (StructuredTextParseException pe) {
                log.finfo(StructuredTextI18N.getString("msg.parsing.next.record.failed", new String[] { npName }));
              } finally {
                // Restoring in finally undoes the lookahead whether it succeeded or failed, and
                // setPosition also drops results the lookahead recorded beyond curPos.
                try {
                context.setPosition(curPos);
                } catch (IOException e) {
                    throw new StructuredTextParseException(e);
                }
              }
            }
          }
          
          parser.parse(context);
        }
      } catch (StructuredTextParseException pe) {
        log.fwarn(pe.getMessage());
        if (parser.isInfinite()) {
          // Rewinds past the partly consumed failing repetition; nLoop counts only the completed
          // ones.
          context.setPosition(curPos);
        } else if (nLoop != nMaxLoop) {
          throw new StructuredTextParseException(pe, StructuredTextI18N
              .getString("msg.structuredtext.parse.exception.invalid.record.occurrence",
                  new String[] { parser.getName(), "" + nLoop, "" + nMaxLoop }));
        }
      } finally {
        if (nLoop > 0) {
          context.addResult(startPos, nLoop, parser);
        }
      }
    }
    log.finfo(StructuredTextI18N.getString("msg.parsing.group.succeeded", new String[] { name }));
  }

  /**
   * Runs during replay after the context has already taken this group's own result. The loop then
   * applies the following results one at a time until the parser type changes or none remain.
   */
  public void parse(CompatStructuredTextContext context, StructuredTextHandler handler) throws Exception {
    Assert.notNull(context, "context");
    Assert.notNull(handler, "handler");
    handler.startOfGroup(name);
    while (context.parse(handler)) {
      ;
    }
    handler.endOfGroup();
  }

  public String toString() {
    return StructuredTextI18N.getString("msg.to.string.group.parser"
        , new String[] { name
                       , "" + minLoop
                       , (maxLoop == Integer.MAX_VALUE 
                               ? StructuredTextI18N.getString("infinite") 
                               : "" + maxLoop) });
  }
}
