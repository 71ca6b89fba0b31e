/*
 * Matches a sequence of member parsers against the input in order, honouring each member's minimum
 * and maximum repeat count. Before each attempt it records the start position, registers the
 * member with context.addResult, and then parses. A failed or non-advancing attempt rewinds the
 * context to that start position. For an unbounded member, each extra repeat is first checked by
 * trying the next member as a lookahead, and the member stops repeating once that lookahead
 * succeeds. The handler-driven parse skips all of this and lets the context drive parsing until
 * context.parse(handler) returns false.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.IOException;

class StructuredTextTransactionParser implements StructuredTextParser {
    /**
     * Name used when a transaction is built without one, as for the default transaction the
     * factory creates over all child parsers.
     */
    public static final String DEFAULT_NAME   = "__DEFAULT__";
    public static final int DEFAULT_OCCURRENCE = Integer.MAX_VALUE;
    public static final int MIN_OCCURRENCE     = 0;

    private final LoggingContext log;

    private final String name;
    private final int occurrence;
    private final StructuredTextParser[] sp;

    /**
     * Uses the default name and an unbounded occurrence.
     */
    public StructuredTextTransactionParser(StructuredTextParser[] sp, OperationContext context) {
        this(DEFAULT_NAME, sp, context);
    }

    public StructuredTextTransactionParser(String name, StructuredTextParser[] sp,
            OperationContext context) {
        this(name, DEFAULT_OCCURRENCE, sp, context);
    }

    public StructuredTextTransactionParser(String name, int occurrence, StructuredTextParser[] sp,
    		OperationContext context) {
        Assert.notNullNorBlank(name, "name");
        Assert.notLessThan(0, occurrence, "occurrence");
        Assert.notNull(sp, "Parser");
        
        this.name = name;
        this.occurrence = occurrence;
        this.sp = sp;
        
        this.log = context.log();
    }

    public String getName() {
        return name;
    }

    public boolean isInfinite() {
        return (occurrence == Integer.MAX_VALUE);
    }

    public int getMin() {
        return (isInfinite()) ? MIN_OCCURRENCE : occurrence;
    }

    public int getMax() {
        return occurrence;
    }

    public ParserType getType() {
        return ParserType.TRANSACTION;
    }
    
    public void parse(CompatStructuredTextContext context) throws Exception {
        Assert.notNull(context, "context");
        if (log.isDevEnabled()) {
            log.dev(StructuredTextI18N.getString("msg.parsing.transaction", new String[] { name }));
            log.dev(toString());
        }

        // Start position of the latest attempt; it stays null until the first attempt and carries
        // over from one member to the next, and the phase-two check below reads it.
        ParsePosition curPos = null;
        int nMem = sp.length;

        for (int i = 0; i < nMem; i++) {
            StructuredTextParser parser = sp[i];
            // A member with occurrence 2 gives min 2 and max 2, so phase one parses it twice and
            // phase two adds nothing; an unbounded member gives min 0, so phase one is skipped and
            // phase two does all the repeating.
            int nMinLoop = parser.getMin();
            int nMaxLoop = parser.getMax();

            /*
             * Matching to parser with minLoop
             */
            int nLoop = 0;
            try {
                for (; nLoop < nMinLoop;) {
                    curPos = context.getPosition();

                    // The result is registered before parsing, using the position the attempt
                    // starts from.
                    context.addResult(curPos, 1L, parser);
                    parser.parse(context);
                    nLoop++;
                    
                    // Guard the infinite loop
                    if (curPos == context.getPosition()) {
                        // Positions are compared by reference, so this runs only when getPosition
                        // returns the same object as before the parse; the attempt still counts,
                        // but the loop stops, and if that leaves fewer than the minimum, the check
                        // below fails.
                        context.setPosition(curPos, true);
                        break;
                    }
                }

                if (nLoop < nMinLoop) {
                    throw new StructuredTextParseException(
                            StructuredTextI18N.getString(
                                    "msg.structuredtext.parse.exception.invalid.group.loop",
                                    new String[] { parser.getName(), "" + nLoop, "" + nMinLoop,
                                            (parser.isInfinite()) ? StructuredTextI18N.getString("infinite") : "" + nMaxLoop }));
                }
            } catch (StructuredTextParseException pe) {
                // The exception thrown just above is also caught here, so it is logged and wrapped
                // again. Only StructuredTextParseException is handled; other exceptions leave
                // without a rewind.
                context.setPosition(curPos, true);
                log.fwarn(pe.getMessage());
                throw new StructuredTextParseException(
                        pe,
                        StructuredTextI18N.getString(
                                "msg.structuredtext.parse.exception.invalid.group.loop",
                                new String[] { parser.getName(), "" + nLoop, "" + nMinLoop,
                                        (parser.isInfinite()) ? StructuredTextI18N.getString("infinite") : "" + nMaxLoop }));
            }

            /*
             * Read until parser with minLoop cannot match
             */
            if (curPos != context.getPosition()) {
                // Phase two runs only when curPos is not the current position object; for a first
                // member with minimum 0, curPos is still null, so it runs.
                try {
                    for (; nLoop < nMaxLoop;) {
                        curPos = context.getPosition();

                        //infinite loop guard
                        if (parser.isInfinite()) {
                            //EOF
                            if (context.isEOF()) {
                                break;
                            }
                            
                            //next parser can parse
                            if ((i + 1) < nMem) {
                                // Lookahead: if the next member parses from here, this member's
                                // repetition ends so the next member can start at this point.
                                String npName = sp[i + 1].getName();
                                try {
                                    if (log.isDevEnabled()) {
                                        log.dev(StructuredTextI18N.getString("msg.parsing.next.group", new String[] { npName }));
                                    }
                                    
                                    sp[i + 1].parse(context);
                                    
                                    if (log.isDevEnabled()) {
                                        log.dev(StructuredTextI18N.getString("msg.parsing.next.group.succeeded", new String[] { npName }));
                                    }
                                    break;
                                } catch (StructuredTextParseException pe) {
                                    // A failed lookahead is not an error; the loop goes on to
                                    // parse one more repeat of the current member.
                                    if (log.isDevEnabled()) {
                                        log.dev(StructuredTextI18N.getString("msg.parsing.next.group.failed", new String[] { npName }));
                                    }
                                } finally {
                                    // Runs whether the lookahead succeeded or failed, undoing what
                                    // it consumed so the next member is later parsed again from
                                    // the same place. An IOException while rewinding becomes a
                                    // StructuredTextParseException, which the outer catch below
                                    // treats like a failed repeat.
                                    try {
                                        context.setPosition(curPos, true);
                                    } catch (IOException ie) {
                                        throw new StructuredTextParseException(ie);
                                    }
                                }
                            }
                        }
                                                
                        // Same register, parse, count and no-progress sequence as in phase one,
                        // but capped by the maximum instead of the minimum.
                        context.addResult(curPos, 1L, parser);
                        parser.parse(context);
                        nLoop++;

                        // Guard the infinite loop
                        if (curPos == context.getPosition()) {
                            context.setPosition(curPos, true);
                            break;
                        }
                    }
                } catch (StructuredTextParseException pe) {
                    if (nLoop < nMinLoop) {
                        throw new StructuredTextParseException(
                                pe,
                                StructuredTextI18N.getString(
                                        "msg.structuredtext.parse.exception.invalid.group.loop",
                                        new String[] { parser.getName(), "" + nLoop, "" + nMinLoop,
                                                (parser.isInfinite()) ? StructuredTextI18N.getString("infinite") : "" + nMaxLoop }));
                    }
                    // A failed optional repeat only ends this member: the position returns to
                    // before the failed attempt, a warning is logged, and parsing moves on to the
                    // next member.
                    context.setPosition(curPos, true);
                    log.fwarn(pe.getMessage());
                }
            }
        }
        
        if (log.isDevEnabled()) {
            log.dev(StructuredTextI18N.getString("msg.parsing.transaction.succeeded", new String[] { name }));
        }
    }

    public void parse(CompatStructuredTextContext context, StructuredTextHandler handler) throws Exception {
        handler.startOfTransaction(name);
        
        // Neither the member parsers nor the occurrence are used on this path; each step is left
        // to the context until context.parse(handler) returns false.
        while (context.parse(handler)) {}
        
        handler.endOfTransaction();
    }
    
    @Override
	public String toString() {
        return StructuredTextI18N.getString("msg.to.string.transaction.parser", new String[] { name, (occurrence == Integer.MAX_VALUE) ? StructuredTextI18N
                .getString("infinite") : "" + occurrence });
    }
}
