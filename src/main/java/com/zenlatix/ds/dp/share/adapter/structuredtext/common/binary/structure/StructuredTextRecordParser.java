/*
 * Wraps one record definition and its field parsers, reporting the record's repeat bounds from the
 * model and parsing its fields through the shared context. The transaction parser in this package
 * reads getMin and getMax to decide how many times to repeat each member. One parse overload only
 * matches input without a builder; the other emits the fields between record start and end events.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.RecordModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;

public class StructuredTextRecordParser implements StructuredTextParser {
    public static final int DEFAULT_OCCURRENCE = Integer.MAX_VALUE;
    public static final int MIN_OCCURRENCE = 0;

    private final StructuredTextFieldParser[] sp;
    private final RecordModel model;

    public StructuredTextRecordParser(StructuredTextFieldParser[] sp, RecordModel model) {
        Assert.notNull(model, "recordModel");
        Assert.notNull(sp, "field parsers");
        
        this.sp = sp;
        this.model = model;
    }

    public boolean isInfinite() {
        // An occurrence of 0 and one of Integer.MAX_VALUE both mean there is no upper bound.
        return (model.getRecordOccurrence() == Integer.MAX_VALUE || model.getRecordOccurrence() == 0);
    }

    public boolean isRequired() {
        return model.isRequired();
    }

    /**
     * Only a required record with a bounded occurrence has a non-zero minimum: required with
     * occurrence 3 gives 3, required with 0 gives 0, and any optional record gives 0.
     */
    public int getMin() {
        if (isRequired()) {
            return (isInfinite()) ? MIN_OCCURRENCE : model.getRecordOccurrence();
        }
        return MIN_OCCURRENCE;
    }

    /**
     * An occurrence that isInfinite treats as unbounded gives a maximum of Integer.MAX_VALUE for
     * both required and optional records; otherwise the raw occurrence is returned.
     */
    public int getMax() {
        if (!isRequired()) {
            return (isInfinite()) ? DEFAULT_OCCURRENCE : model.getRecordOccurrence();
        }
        return (isInfinite()) ? DEFAULT_OCCURRENCE : model.getRecordOccurrence();
    }

    public ParserType getType() {
        return ParserType.RECORD;
    }

    /**
     * Parses the fields with a null builder, so the input is only matched and nothing is emitted;
     * the interruption check runs after each record that matched in full.
     */
    public void parse(StructuredTextContext context, LoggingContext log) throws Exception {
        Assert.notNull(context, "StructuredTextContext");
        
        if(log.isDevEnabled()) log.dev(toString());
        // a null result means the input ended before the record was complete
        if (context.parse(sp, null, log) == null) {
            throw new StructuredTextParseException(StructuredTextI18N.getString(
                    "msg.structuredtext.parse.exception.eof",
                    new String[] {getName()}));
        }
        if(log.isDevEnabled()) log.dev(StructuredTextI18N.getString("msg.parsing.record.succeeded", new String[] {getName()}));
        
        DataProcessingUtil.checkInterrupted();
    }

    /**
     * Unlike the builder-less overload, this one does not check the context's result;
     * startOfRecord precedes the fields and endOfRecord follows them, and an exception from the
     * context skips endOfRecord.
     */
    public void parse(StructuredTextContext context, StructuredTextDataBuilder builder, LoggingContext log) throws Exception {
        Assert.notNull(context, "StructuredTextContext");
        Assert.notNull(builder, "StructuredTextHandler");

        builder.startOfRecord();
        context.parse(sp, builder, log);
        builder.endOfRecord();
        
        DataProcessingUtil.checkInterrupted();
    }
    
    /**
     * Uses the same start and end bracketing as parse, but the context's parseEmpty supplies the
     * fields for a record without input, and no interruption check follows.
     */
    public void parseEmpty(StructuredTextContext context, StructuredTextDataBuilder builder, LoggingContext log) throws Exception {
        Assert.notNull(context, "StructuredTextContext");
        Assert.notNull(builder, "StructuredTextHandler");

        builder.startOfRecord();
        context.parseEmpty(sp, builder, log);
        builder.endOfRecord();
    }

    public int getFieldParserNumber() {
        return sp.length;
    }

    public StructuredTextFieldParser getFieldParser(int index) {
        // Valid indexes run from 0 to getFieldParserNumber() minus one.
        Assert.notLessThan(0, index, "index");
        Assert.lessThan(sp.length, index, "index");
        return sp[index];
    }

    /**
     * Returns the array this parser holds, so writes to it change what parse and parseEmpty use.
     */
    public StructuredTextFieldParser[] getFieldParsers() {
        return sp;
    }

    public String toString() {
        return StructuredTextI18N.getString("msg.to.string.record.parser",
                new String[] {getName()});
    }
    
    public String getName() {
        return model.getRecordName();
    }

    public String getPath() {
        return model.getPath();
    }
    
    public boolean isAlWaysWriteRecord() {
        return model.isAlwaysWrite();
    }
}
