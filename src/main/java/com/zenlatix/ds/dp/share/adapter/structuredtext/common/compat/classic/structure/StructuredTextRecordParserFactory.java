/*
 * Builds one record parser per record model, in model order. Each record's field parsers come from
 * the field-parser factory, and the model's name and occurrence are passed through. Record names
 * must be unique across the array.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatFieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatRecordModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatStructuredModel;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashSet;
import java.util.Set;

public class StructuredTextRecordParserFactory implements StructuredTextParserFactory {
    private final CompatStructuredTextFieldParserFactory fpFactory;
    private final OperationContext context;

    public StructuredTextRecordParserFactory(CompatStructuredTextFieldParserFactory fpFactory, OperationContext context) {
        Assert.notNull(fpFactory, "StructuredTextParserFactory");
        this.fpFactory = fpFactory;
        this.context = context;
    }

    /**
     * Every model must be a CompatRecordModel or the cast fails; an empty array gives an empty
     * result.
     */
    public StructuredTextParser[] createParsers(CompatStructuredModel[] models) throws Exception {
        int nRec = models.length;
        StructuredTextParser[] sp = new StructuredTextParser[nRec];
        Set nameSet = new HashSet(nRec);

        for (int i = 0; i < nRec; i++) {
            sp[i] = createParser( (CompatRecordModel) models[i]);
            // The HashSet compares names with equals, and the first repeated name aborts the whole
            // call, discarding the parsers already built.
            if (nameSet.add(sp[i].getName()) == false) {
                throw new InvalidPropertyException(StructuredTextI18N.getString("msg.invalid.property.exception.duplicate.record.name", new String[] { sp[i].getName() }));
            }
        }

        return sp;
    }

    private StructuredTextParser createParser(CompatRecordModel model) throws Exception {
        String name = model.getName();
        int occurrence = model.getOccurrence();
        CompatFieldModel[] fields = model.getFields();

        // This is the first use of the context, through the record parser constructor's call to
        // context.log(), so a null context fails here rather than in this factory's constructor.
        return new StructuredTextRecordParser(name, occurrence, fpFactory.createParsers(fields), context);
    }
}
