/*
 * Builds one record parser per RecordModel, in list order, pairing each model with the field
 * parsers that the field parser factory creates for it.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.RecordModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.StructuredTextResource;

import java.util.List;

public class StructuredTextRecordParserFactory implements
        StructuredTextParserFactory {

    private final StructuredTextFieldParserFactory fpFactory;
    private final StructuredTextResource resource;

    public StructuredTextRecordParserFactory(
            StructuredTextFieldParserFactory fpFactory,
            StructuredTextResource resource) {

        Assert.notNull(fpFactory, "StructuredTextParserFactory");
        Assert.notNull(resource, "StructuredTextResource");
        this.fpFactory = fpFactory;
        this.resource = resource;
    }

    public StructuredTextParser[] createParsers(List recordList,
            LoggingContext log) throws Exception {

        Assert.notNull(recordList, "RecordList");

        // An empty list gives an empty array; every element must be a RecordModel, or the cast
        // fails with ClassCastException.
        int rec = recordList.size();
        StructuredTextParser[] sp = new StructuredTextParser[rec];

        for (int i = 0; i < rec; ++i) {
            RecordModel record = (RecordModel) recordList.get(i);
            sp[i] = createParser(record, log);
        }
        return sp;
    }

    private StructuredTextParser createParser(RecordModel record,
            LoggingContext log) throws Exception {
        // The model itself is passed on, so the record parser reads occurrence, required flag,
        // name and path from it whenever asked.
        return new StructuredTextRecordParser(
                fpFactory.createParsers(record, log), record);
    }

}
