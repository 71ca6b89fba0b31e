/*
 * Parses one record made of field parsers, taking its name, path, required flag and occurrence
 * count from a RecordModel. An occurrence of 0 or Integer.MAX_VALUE makes the record unbounded.
 * The structural parse asks the context to match the fields and raises a parse exception when the
 * context returns null, which is what the group and transaction loops catch to stop repeating a
 * member. The builder passes wrap the context's field output, real or empty, between startOfRecord
 * and endOfRecord.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.RecordModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;

public class StructuredTextRecordParser implements StructuredTextParser {

    public static final int DEFAULT_OCCURRENCE = Integer.MAX_VALUE;

    public static final int MIN_OCCURRENCE = 0;


    private final StructuredTextFieldParser[] sp;

    private final RecordModel model;

    public StructuredTextRecordParser(StructuredTextFieldParser[] sp,
            RecordModel model) {

        Assert.notNull(sp, "field parsers");
        this.sp = sp;
        this.model = model;
    }

    public boolean isInfinite() {
        return (model.getRecordOccurrence() == DEFAULT_OCCURRENCE || model
                .getRecordOccurrence() == MIN_OCCURRENCE);
    }

    public boolean isRequired() {
        return model.isRequired();
    }

    /**
     * A required bounded record must occur exactly its occurrence count: occurrence 2 gives min 2
     * and max 2 when required, but min 0 and max 2 when optional; occurrence 0 gives 0 and
     * Integer.MAX_VALUE either way.
     */
    public int getMin() {
        if (isRequired())
            return isInfinite() ? MIN_OCCURRENCE : model.getRecordOccurrence();
        return MIN_OCCURRENCE;
    }

    /**
     * An unbounded record, required or not, returns Integer.MAX_VALUE, since its occurrence may
     * be 0.
     */
    public int getMax() {
        if (!isRequired())
            return isInfinite() ? DEFAULT_OCCURRENCE : model
                    .getRecordOccurrence();
        return isInfinite() ? DEFAULT_OCCURRENCE : model.getRecordOccurrence();
    }

    public ParserType getType() {
        return ParserType.RECORD;
    }

    public void parse(StructuredTextContext context, LoggingContext log)
            throws Exception {
        Assert.notNull(context, "StructuredTextContext");

        if (log.isDevEnabled()) {
            log.dev(StructuredTextI18N.getString("msg.parsing.record"
                    .toString(), new String[] { getName() }));
            log.dev(toString());
        }

        // A null result from the context means the fields could not be matched, and is reported
        // with the end-of-input message.
        if (context.parse(sp) == null)
            throw new StructuredTextParseException(StructuredTextI18N
                    .getString("msg.structuredtext.parse.exception.eof"
                            .toString(), new String[] { getName() }));

        if (log.isDevEnabled()) {
            log.dev(StructuredTextI18N.getString(
                    "msg.parsing.record.succeeded".toString(),
                    new String[] { getName() }));
        }

        // Checked only after a successful match, so an interruption is noticed between records.
        DataProcessingUtil.checkInterrupted();
    }

    public void parse(StructuredTextContext context,
            StructuredTextDataBuilder builder, LoggingContext log)
            throws Exception {
        Assert.notNull(context, "StructuredTextContext");
        Assert.notNull(builder, "StructuredTextHandler");

        builder.startOfRecord();
        context.parse(sp, builder);
        builder.endOfRecord();

        DataProcessingUtil.checkInterrupted();
    }

    public int getFieldParserNumber() {
        return sp.length;
    }

    public StructuredTextFieldParser getFieldParser(int index) {
        // Valid indexes run from 0 to getFieldParserNumber() minus 1.
        Assert.notLessThan(0, index, "index");
        Assert.lessThan(sp.length, index, "index");

        return sp[index];
    }


    public String toString() {
        // Only Integer.MAX_VALUE prints as infinite; an occurrence of 0 prints as 0.
        return StructuredTextI18N.getString("msg.to.string.record.parser"
                .toString(), new String[] {
                getName(),
                (model.getRecordOccurrence() == Integer.MAX_VALUE) ? StructuredTextI18N
                        .getString("infinite".toString())
                        : ("" + model.getRecordOccurrence()) });
    }

    public String getName() {
        return model.getRecordName();
    }

    public String getPath() {
        return model.getPath();
    }

    /**
     * Returns the array this parser holds, so changes made through it affect later parses.
     */
    public StructuredTextFieldParser[] getFieldParsers() {

        return sp;
    }

    public boolean isAlWaysWriteRecord() {
        return model.isAlwaysWrite();
    }

    public void parseEmpty(StructuredTextContext context,
            StructuredTextDataBuilder builder, LoggingContext log)
            throws Exception {
        Assert.notNull(context, "StructuredTextContext");
        Assert.notNull(builder, "StructuredTextHandler");


        builder.startOfRecord();
            context.parseEmpty(sp, builder);
        builder.endOfRecord();
    }

}
