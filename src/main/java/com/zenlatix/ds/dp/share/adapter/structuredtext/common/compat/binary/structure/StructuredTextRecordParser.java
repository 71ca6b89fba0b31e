/*
 * Parses one named record by handing its field parsers to the context, and reports how often the
 * record may repeat inside a transaction. The occurrence value drives getMin and getMax, which the
 * transaction parser uses to bound its repeat loop. With a handler, parse reports the record
 * between startOfRecord and endOfRecord.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * This parser parses one record. This parser has field parsers.
 */
public class StructuredTextRecordParser implements StructuredTextParser
{
    /**
     * Integer.MAX_VALUE marks a record that repeats without limit; isInfinite, getMin and toString
     * compare against it.
     */
    public static final int   DEFAULT_OCCURRENCE = Integer.MAX_VALUE;
    public static final int   MIN_OCCURRENCE     = 0;

    private final LoggingContext log;
    private final String             name;

    private final int                occurrence;
    /**
     * Field parsers passed in order to the context on each parse; the array is stored as given,
     * not copied.
     */
    private final CompatStructuredTextFieldParser[] sp;

    /**
     * This constructor creates stexml record parser.
     * 
     * @param name stexml record name
     * @param sp stexml field parsers
     * @param context current operation context
     */
    public StructuredTextRecordParser(String name, CompatStructuredTextFieldParser[] sp,
            OperationContext context)
    {
        // Passing Integer.MAX_VALUE makes the record infinite, so getMin is 0 and getMax is
        // Integer.MAX_VALUE.
        this(name, Integer.MAX_VALUE, sp, context);
    }

    /**
     * This constructor creates stexml record parser.
     * 
     * @param name stexml record name
     * @param occurrence occurrence of stexml records parsed
     * @param sp stexml field parsers
     * @param context current operation context
     */
    public StructuredTextRecordParser(
            String name,
            int occurrence,
            CompatStructuredTextFieldParser[] sp,
            OperationContext context)
    {
        Assert.notNull(name, "record name");
        Assert.greaterThan(0, occurrence, "occurrence of record");
        Assert.notNull(sp, "field parsers");

        this.name = name;
        this.occurrence = occurrence;
        this.sp = sp;
        // context must be non-null because its log is fetched here; name and sp are checked by the
        // assertions above.
        this.log = context.log();
    }

    public String getName()
    {
        return this.name;
    }

    /**
     * This method checks occurrence is infinite.
     * 
     * @return occurrence is infinite
     */
    public boolean isInfinite()
    {
        return this.occurrence == DEFAULT_OCCURRENCE;
    }

    public int getMin()
    {
        // A finite occurrence is both minimum and maximum, so occurrence 3 gives min 3 and max 3,
        // meaning exactly three; infinite gives min 0, so the record is optional.
        return isInfinite() ? MIN_OCCURRENCE : this.occurrence;
    }

    public int getMax()
    {
        return this.occurrence;
    }

    public ParserType getType()
    {
        return ParserType.RECORD;
    }

    public void parse(CompatStructuredTextContext context) throws Exception
    {
        Assert.notNull(context, "StructuredTextContext");

        if (log.isDevEnabled())
        {
            log.dev(StructuredTextI18N.getString(
                    "msg.parsing.record", new String[] {name}));
            log.dev(this.toString());
        }

        // A null result from the context is treated as end of input and turned into a
        // StructuredTextParseException, which the transaction parser catches to end a repeat loop
        // or to reject a lookahead.
        if (context.parse(name, sp, null) == null)
        {
            throw new StructuredTextParseException(StructuredTextI18N
                    .getString("msg.structuredtext.parse.exception.eof"));
        }

        if (log.isDevEnabled())
        {
            log.dev(StructuredTextI18N.getString(
                    "msg.parsing.record.succeeded", new String[] {name}));
        }
    }

    public void parse(CompatStructuredTextContext context, StructuredTextHandler handler)
    		throws Exception
    {
    	Assert.notNull(context, "StructuredTextContext");
    	Assert.notNull(handler, "StructuredTextHandler");
        handler.startOfRecord(name);
    	// The result of context.parse is not checked on this path, so no end-of-input error is
    	// raised and endOfRecord follows whenever the call returns normally.
    	context.parse(name, sp, handler);
        handler.endOfRecord();
    }
    
    public int getFieldParserNumber()
    {
        return this.sp.length;
    }

    public CompatStructuredTextFieldParser getFieldParser(int index)
    {
        // The two assertions bound index to 0 through getFieldParserNumber() - 1.
        Assert.notLessThan(0, index, "index");
        Assert.lessThan(this.sp.length, index, "index");

        return this.sp[index];
    }

    public String toString()
    {
        return StructuredTextI18N.getString(
                "msg.to.string.record.parser",
                new String[] {
                    name,
                    occurrence == DEFAULT_OCCURRENCE ? StructuredTextI18N.getString("infinite") : "" + occurrence
                });
    }
}
