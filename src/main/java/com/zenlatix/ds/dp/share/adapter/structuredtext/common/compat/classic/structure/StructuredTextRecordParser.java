/*
 * Wraps an ordered array of field parsers as one named record that a transaction parser can
 * repeat. The occurrence value sets both repeat bounds: Integer.MAX_VALUE means zero to unbounded
 * repeats, and any other value means exactly that many. Parsing passes the name and field parsers
 * to the context in one of two modes. In validating mode a null result means end of input; in
 * handler mode the call is wrapped in record start and end events.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.dp.spi.OperationContext;

public class StructuredTextRecordParser implements StructuredTextParser {
    /**
     * Integer.MAX_VALUE marks an unbounded record, and isInfinite, getMin and toString all test
     * for exactly this value.
     */
    public static final int DEFAULT_OCCURRENCE = Integer.MAX_VALUE;
    public static final int MIN_OCCURRENCE     = 0;

    private final LoggingContext log;

    private final String name;
    private final int occurrence;
    /**
     * Field parsers in record order, stored as the array that was passed in.
     */
    private final CompatStructuredTextFieldParser[] sp;

    public StructuredTextRecordParser(String name, CompatStructuredTextFieldParser[] sp,
            OperationContext context) {
        this(name, DEFAULT_OCCURRENCE, sp, context);
    }

    public StructuredTextRecordParser(String name, int occurrence,
            CompatStructuredTextFieldParser[] sp, OperationContext context) {
        Assert.notNull(name, "record name");
        Assert.greaterThan(0, occurrence, "occurrence of record");
        Assert.notNull(sp, "field parsers");

        this.name = name;
        this.occurrence = occurrence;
        this.sp = sp;

        log = context.log();
    }

    public String getName() {
        return name;
    }

    public boolean isInfinite() {
        return (occurrence == Integer.MAX_VALUE);
    }

    /**
     * For occurrence 3 the record must appear exactly 3 times (min 3, max 3); for MAX_VALUE the
     * minimum drops to 0, so an enclosing transaction may skip the record.
     */
    public int getMin() {
        return (isInfinite()) ? MIN_OCCURRENCE : occurrence;
    }

    public int getMax() {
        return occurrence;
    }

    public ParserType getType() {
        return ParserType.RECORD;
    }

    public void parse(CompatStructuredTextContext context) throws Exception {
        Assert.notNull(context, "StructuredTextContext");
        if (log.isDevEnabled()) {
            log.dev(StructuredTextI18N.getString("msg.parsing.record", new String[] { name }));
            log.dev(toString());
        }

        // A null result is the only failure detected here and is reported as end of input;
        // exceptions thrown inside context.parse pass through unchanged.
        if (context.parse(name, sp) == null) {
            throw new StructuredTextParseException(StructuredTextI18N.getString("msg.structuredtext.parse.exception.eof"));
        }

        if (log.isDevEnabled()) {
            log.dev(StructuredTextI18N.getString("msg.parsing.record.succeeded", new String[] { name}));
        }
    }

    public void parse(CompatStructuredTextContext context, StructuredTextHandler handler) throws Exception {
        Assert.notNull(context, "StructuredTextContext");
        Assert.notNull(handler, "StructuredTextHandler");

        // If context.parse throws, endOfRecord is not sent, so the handler is left with an open
        // record.
        handler.startOfRecord(name);
        context.parse(name, sp, handler);
        handler.endOfRecord();
    }

    public int getFieldParserNumber() {
        return sp.length;
    }

    public CompatStructuredTextFieldParser getFieldParser(int index) {
        Assert.notLessThan(0, index, "index");
        Assert.lessThan(sp.length, index, "index");

        return sp[index];
    }

    @Override
	public String toString() {
        return StructuredTextI18N.getString("msg.to.string.record.parser", new String[] { name, (occurrence == Integer.MAX_VALUE) ? StructuredTextI18N
                .getString("infinite") : "" + occurrence });
    }
}
