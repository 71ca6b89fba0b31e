/*
 * Parses the top level as an ordered sequence of member parsers, each in two phases that record
 * every occurrence in the shared context with addResult before parsing it. First a member is
 * parsed until it reaches its minimum; falling short rewinds to the failed occurrence and throws.
 * Then it keeps going up to its maximum, and an unbounded member that is not last probes the next
 * member before each extra occurrence and stops as soon as that probe succeeds. A failure in this
 * second phase rewinds the context to the failed occurrence and moves on to the next member
 * instead of failing the transaction.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure;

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
     * Integer.MAX_VALUE means unbounded; unlike records and groups, 0 here is a real bound of zero
     * occurrences.
     */
    private final int occurrence;

    private final StructuredTextParser[] sp;

    public StructuredTextTransactionParser(StructuredTextParser[] sp) {
        this(Integer.MAX_VALUE, sp);
    }

    public StructuredTextTransactionParser(int occurrence,
            StructuredTextParser[] sp) {

        Assert.notLessThan(MIN_OCCURRENCE, occurrence, "occurrence");
        Assert.notNull(sp, "Parser");
        this.occurrence = occurrence;
        this.sp = sp;
    }

    public boolean isRequired() {
        return false;
    }

    public boolean isInfinite() {
        return occurrence == DEFAULT_OCCURRENCE;
    }

    /**
     * A bounded transaction must occur exactly its occurrence count, so 5 gives min 5 and max 5;
     * unbounded gives 0 and Integer.MAX_VALUE.
     */
    public int getMin() {
        return isInfinite() ? MIN_OCCURRENCE : occurrence;
    }

    public int getMax() {
        return occurrence;
    }

    public ParserType getType() {
        return ParserType.TRANSACTION;
    }

    public void parse(StructuredTextContext context, LoggingContext log)
            throws Exception {
        Assert.notNull(context, "context");

        if (log.isFinfoEnabled()) {
            log.finfo(StructuredTextI18N
                    .getString("msg.parsing.transaction".toString()));
            log.finfo(toString());
        }

        ParsePosition curPos = null;
        int nMem = sp.length;
        for (int i = 0; i < nMem; ++i) {

            StructuredTextParser p = sp[i];

            int nLoop = 0;
            int nMinLoop = p.getMin();
            int nMaxLoop = p.getMax();

            try {
                while (nLoop < nMinLoop) {

                    curPos = context.getPosition();
                    ++nLoop;

                    // The count is recorded before parsing, so the first occurrence is stored at
                    // its start position with count 1 even if the parse then throws.
                    context.addResult(curPos, nLoop, p);
                    p.parse(context, log);

                    // == compares the position objects themselves; if the context still returns
                    // the same one, the occurrence made no progress, so the position is reset and
                    // the loop stops rather than spinning.
                    if (curPos == context.getPosition()) {

                        context.setPosition(curPos, true);
                        break;
                    }
                }

                // Reached after such a stall: minimum 3 with no progress on the second occurrence
                // leaves nLoop at 2, and this throw is caught by the catch below, which rewinds
                // and wraps it.
                if (nLoop < nMinLoop) {

                    throw new StructuredTextParseException(StructuredTextI18N
                            .getString(
                                    "msg.structuredtext.parse.exception.invalid.group.loop"
                                            .toString(), new String[] {
                                            nLoop + "", nMinLoop + "",
                                            p.isInfinite() ? StructuredTextI18N
                                                    .getString("infinite".toString())
                                                    : nMaxLoop + "" }));
                }

            }
            catch (StructuredTextParseException pe) {

                // Restores the start of the failed occurrence before failing the whole
                // transaction.
                context.setPosition(curPos, true);

                log.fwarn(pe.getMessage());

                throw new StructuredTextParseException(
                        pe,
                        StructuredTextI18N.getString(
                                "msg.structuredtext.parse.exception.invalid.group.loop"
                                        .toString(), new String[] {
                                        nLoop + "", nMinLoop + "",
                                        p.isInfinite() ? StructuredTextI18N
                                                .getString("infinite".toString())
                                                : nMaxLoop + "" }));
            }

            try {

                // nLoop carries over from the first phase, so this phase adds only occurrences
                // beyond the minimum.
                while (nLoop < nMaxLoop) {

                    curPos = context.getPosition();

                    if (p.isInfinite()) {

                        if (context.isEOF())
                            break;

                        if (i + 1 < nMem) {

                            // if the next group already matches here, this member is finished
                            try {

                                if (log.isFinfoEnabled())
                                    log.finfo(StructuredTextI18N.getString(
                                            "msg.parsing.next.group"
                                                    .toString(),
                                            new String[] { sp[i + 1]
                                                    .getName() }));

                                sp[i + 1].parse(context, log);

                                if (log.isFinfoEnabled())
                                    log
                                            .finfo(StructuredTextI18N
                                                    .getString(
                                                            "msg.parsing.next.group.succeeded"
                                                                    .toString(),
                                                            new String[] { sp[i + 1]
                                                                    .getName() }));

                                break;

                            } catch (StructuredTextParseException pe) {

                                if (log.isFinfoEnabled())
                                    log
                                            .finfo(StructuredTextI18N
                                                    .getString(
                                                            "msg.parsing.next.group.failed"
                                                                    .toString(),
                                                            new String[] { sp[i + 1]
                                                                    .getName() }));

                            } finally {
                                // Runs whether the probe succeeded or failed, so probing never
                                // consumes input; the next member is parsed for real in its own
                                // turn of the outer loop.
                                try {
                                    context.setPosition(curPos, true);
                                } catch (IOException e) {
                                    throw new StructuredTextParseException(e);
                                }
                            }
                        }
                    }

                    // At end of input no occurrence is counted, recorded or parsed.
                    if (!context.isEOF()) {
                        ++nLoop;
                        context.addResult(curPos, nLoop, p);
                        p.parse(context, log);
                    }

                    if (curPos == context.getPosition()) {
                        context.setPosition(curPos, true);
                        break;
                    }

                }
            }
            catch (StructuredTextParseException pe) {

                if (nLoop < nMinLoop) {
                    Object maxLoop = null;

                    if (p.isInfinite()) {
                        maxLoop = StructuredTextI18N.getString("infinite"
                                .toString());
                    } else {
                        maxLoop = Integer.valueOf(nMaxLoop);
                    }

                    throw new StructuredTextParseException(
                            pe,
                            StructuredTextI18N.getString(
                                    "msg.structuredtext.parse.exception.invalid.group.loop"
                                            .toString(),
                                    new Object[] { p.getName(),
                                            Integer.valueOf(nLoop),
                                            Integer.valueOf(nMinLoop), maxLoop }));
                }

                // An extra occurrence that fails is rewound and only logged; the transaction
                // continues with the next member.
                context.setPosition(curPos, true);

                log.fwarn(pe.getMessage());
            }
        }

        log.finfo(StructuredTextI18N.getString(
                "msg.parsing.transaction.succeeded".toString(),
                new String[] { getName() }));
    }

    public void parse(StructuredTextContext context,
            StructuredTextDataBuilder builder, LoggingContext log)
            throws Exception {

        String path = getPath();

        // Calls the context with the root path "/" until it returns false; unlike the group
        // parser, it adds no start or end markers to the builder.
        while (context.parse(builder, path))
            ;
    }

    public String toString() {

        return StructuredTextI18N.getString("msg.to.string.transaction.parser"
                .toString(), new String[] {
                getName(),
                (occurrence == Integer.MAX_VALUE) ? StructuredTextI18N
                        .getString("infinite".toString()) : ("" + occurrence) });
    }

    /**
     * The name comes from the message bundle, not from configuration.
     */
    public String getName() {
        return Messages.getString("StructuredTextTransactionParser.10");
    }

    public String getPath() {
        return "/";
    }
}
