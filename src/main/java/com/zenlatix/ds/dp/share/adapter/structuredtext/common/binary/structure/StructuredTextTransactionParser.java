/*
 * Drives the top level of parsing by running its member parsers in order, repeating each between
 * that member's getMin and getMax. It rewinds the context position whenever an attempt fails or
 * consumes nothing. For open-ended members it looks ahead by trying the next member and rewinding,
 * so repetition stops where the next member's data begins. The builder overload skips all of this
 * and lets the context pull units from the root path.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;

import java.io.IOException;

class StructuredTextTransactionParser implements StructuredTextParser {

    public static final int DEFAULT_OCCURRENCE = Integer.MAX_VALUE;
    public static final int MIN_OCCURRENCE = 0;
    /**
     * Must be at least MIN_OCCURRENCE; Integer.MAX_VALUE marks it as unbounded.
     */
    private final int occurrence;
    private final StructuredTextParser[] sp;

    public StructuredTextTransactionParser(StructuredTextParser[] sp) {
        this(DEFAULT_OCCURRENCE, sp);
    }

    public StructuredTextTransactionParser(int occurrence, StructuredTextParser[] sp) {
        Assert.notLessThan(MIN_OCCURRENCE, occurrence, "occurrence");
        Assert.notNull(sp, "Parser");
        
        this.occurrence = occurrence;
        this.sp = sp;
    }

    public boolean isRequired() {
        return false;
    }

    public boolean isInfinite() {
        return (occurrence == DEFAULT_OCCURRENCE);
    }

    /**
     * The unbounded default gives a range of 0 to Integer.MAX_VALUE, while any other occurrence n
     * gives exactly n to n.
     */
    public int getMin() {
        return (isInfinite()) ? MIN_OCCURRENCE : occurrence;
    }

    public int getMax() {
        return this.occurrence;
    }

    public ParserType getType() {
        return ParserType.TRANSACTION;
    }

    public void parse(StructuredTextContext context, LoggingContext log) throws Exception {
        Assert.notNull(context, "context");
        
        if(log.isFinfoEnabled()) {
            log.finfo(StructuredTextI18N.getString("msg.parsing.transaction"));
            log.finfo(toString());
        }
        ParsePosition curPos = null;
        int nMem = sp.length;
        for (int i = 0; i < nMem; i++) {
            StructuredTextParser parser = sp[i];
            int nMinLoop = parser.getMin();
            int nMaxLoop = parser.getMax();            
            int nLoop = 0;
            
            try {
                // In this mandatory pass, each iteration registers its start position and repeat
                // number with the context before parsing, so a failure can be reported and
                // rewound.
                while (nLoop < nMinLoop) {
                    curPos = context.getPosition();
                    context.addResult(curPos, ++nLoop, parser);
                    parser.parse(context, log);
                    
                    // stop when the parser consumed nothing
                    if (curPos == context.getPosition()) {
                        context.setPosition(curPos, true);
                        break;
                    }
                }
                
                // Reached when a pass consumed nothing before the minimum was met: for a record
                // with minimum 3 that stalls on its second pass, nLoop is 2 and the error reports
                // 2 of 3.
                if(nLoop < nMinLoop) {
                    throw new StructuredTextParseException(StructuredTextI18N.getString(
                        "msg.structuredtext.parse.exception.invalid.group.loop",
                        new String[] {"" + (nLoop), "" + nMinLoop, (parser.isInfinite()) ? StructuredTextI18N.getString("infinite") : "" + nMaxLoop}));
                }
            } catch (StructuredTextParseException pe) {
                // Rewinds to the start of the failing repetition and rethrows with the loop
                // counts, so a member that falls short of its minimum aborts the whole
                // transaction.
                context.setPosition(curPos, true);
                log.fwarn(pe.getMessage());
                throw new StructuredTextParseException(pe, StructuredTextI18N.getString(
                    "msg.structuredtext.parse.exception.invalid.group.loop",
                    new String[] {"" + (nLoop), "" + nMinLoop, (parser.isInfinite()) ? StructuredTextI18N.getString("infinite") : "" + nMaxLoop}));
            }
                
            try {
                // This optional pass runs up to the member's maximum; for Integer.MAX_VALUE it
                // ends only through EOF, a successful look-ahead, a pass with no progress, or an
                // error.
                while (nLoop < nMaxLoop) {
                    curPos = context.getPosition();
                    if (parser.isInfinite()) {
                        if(context.isEOF()) break;
                        // an open-ended member ends once the next member can be parsed here
                        if(i+1 < nMem) {
                            try {
                                if(log.isFinfoEnabled()) log.finfo(StructuredTextI18N.getString("msg.parsing.next.group", new String[] {sp[i + 1].getName()}));
                                sp[i + 1].parse(context, log);
                                if(log.isFinfoEnabled()) log.finfo(StructuredTextI18N.getString("msg.parsing.next.group.succeeded", new String[] {sp[i + 1].getName()}));
                                break;
                            } catch (StructuredTextParseException pe) {
                                if(log.isFinfoEnabled()) log.finfo(StructuredTextI18N.getString("msg.parsing.next.group.failed", new String[] {sp[i + 1].getName()}));
                            } finally {
                                // The finally block rewinds whether or not the look-ahead matched,
                                // so the next member's input stays unread until its own turn in
                                // the outer loop.
                                try {
                                    context.setPosition(curPos, true);
                                } catch (IOException ie) {
                                    throw new StructuredTextParseException(ie);
                                }
                            }
                        }
                    }

                    // At EOF nothing is parsed and the repeat count is not advanced.
                    if (!context.isEOF()) {
                        nLoop++;
                        context.addResult(curPos, nLoop, parser);
                        parser.parse(context, log);
                    }
                    
                    // stop when the parser consumed nothing
                    if (curPos == context.getPosition()) {
                        context.setPosition(curPos, true);
                        break;
                    }
                }
            } catch (StructuredTextParseException pe) {
                // When the minimum was already met, the failed optional repetition is dropped: the
                // position returns to where that repetition started, and parsing moves on to the
                // next member.
                if(nLoop < nMinLoop) {
                    throw new StructuredTextParseException(pe, StructuredTextI18N.getString(
                        "msg.structuredtext.parse.exception.invalid.group.loop",
                        new String[] {"" + (nLoop), "" + nMinLoop, (parser.isInfinite()) ? StructuredTextI18N.getString("infinite") : "" + nMaxLoop}));
                }
                
                context.setPosition(curPos, true);
                log.fwarn(pe.getMessage());
            }
        }
        
        log.finfo(StructuredTextI18N.getString("msg.parsing.transaction.succeeded", new String[] {getName()}));
    }
    
    public void parse(StructuredTextContext context, StructuredTextDataBuilder builder, LoggingContext log) throws Exception {
        // the context parses one unit per call until it reports no more data
        while (context.parse(builder, getPath())) {
        }
    }

    public String toString() {
        return StructuredTextI18N.getString("msg.to.string.transaction.parser",
                new String[] {(occurrence == DEFAULT_OCCURRENCE) ? StructuredTextI18N.getString("infinite") : "" + occurrence});
    }

    
    public String getName() {
        return Messages.getString("StructuredTextTransactionParser.13"); //$NON-NLS-1$
    }

    /**
     * This root path is what the builder overload passes to the context on every call.
     */
    public String getPath() {
        return "/";
    }
}
