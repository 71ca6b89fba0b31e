/*
 * Turns each RecordModel in a list into a record parser whose field parsers come from the field
 * parser factory, keeping list order in the returned array. An empty list yields an empty array.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.RecordModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.StructuredTextResource;

import java.util.List;

public class StructuredTextRecordParserFactory implements StructuredTextParserFactory {

    private final StructuredTextFieldParserFactory fpFactory;
    private final StructuredTextResource resource;

    public StructuredTextRecordParserFactory(StructuredTextFieldParserFactory fpFactory, StructuredTextResource resource) {
        Assert.notNull(fpFactory, "StructuredTextParserFactory");
        Assert.notNull(resource, "StructuredTextResource");
        
        this.fpFactory = fpFactory;
        this.resource = resource;
    }
    
    public StructuredTextParser[] createParsers(List recordList) throws Exception {
        Assert.notNull(recordList, "RecordList");
        
        int rec = recordList.size();
        StructuredTextParser[] sp = new StructuredTextParser[rec];

        for (int i = 0; i < rec; i++) {
           // Every element must be a RecordModel; an element of any other type fails the cast with
           // a ClassCastException.
           RecordModel record = (RecordModel)recordList.get(i);
           sp[i] = createParser(record);
       }

       return sp;
    }

    private StructuredTextParser createParser(RecordModel record) throws Exception {
        // The same model goes to both the field parser factory and the record parser, which later
        // reads its name, path and occurrence from it.
        return new StructuredTextRecordParser(fpFactory.createParsers(record), record);
    }
}
