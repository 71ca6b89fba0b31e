/*
 * Turns an array of structure models into record parsers, one per model and in the same order,
 * building each record's field parsers through the field parser factory. Every model must be a
 * record model and every record name must be unique. The first violation stops creation with an
 * InvalidPropertyException, and the shared operation context is handed to each parser.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatFieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatRecordModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatStructuredModel;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashSet;
import java.util.Set;

/**
 * This factory creats several record parsers.
 */
public class StructuredTextRecordParserFactory implements StructuredTextParserFactory
{
    private final CompatStructuredTextFieldParserFactory fpFactory;
    private final OperationContext                       context;
    
    /**
     * This constructor creates stexml record parser factory.
     * 
     * @param fpFactory stexml field parser factory
     * @param context current operation context
     */
    public StructuredTextRecordParserFactory(
            CompatStructuredTextFieldParserFactory fpFactory,
            OperationContext context)
    {
        // context is not checked here; each record parser reads its log from it during
        // construction, so a null context fails on the first model.
        Assert.notNull(fpFactory, "StructuredTextParserFactory");

        this.fpFactory = fpFactory;
        this.context = context;
    }
    
    public StructuredTextParser[] createParsers(CompatStructuredModel[] models)
        throws Exception
    {
        Assert.notNull(models, "CompatStructuredModel");
        
        final int nRec = models.length;
        // record list
        StructuredTextParser[] sp = new StructuredTextParser[nRec];
            
        // ensure that there are different record names
        Set nameSet = new HashSet(nRec);
        for (int i = 0; i < nRec; i++)
        {
            // Type is checked before any parser is built for this model, and the error message
            // ends with the model's name.
            if (models[i] instanceof CompatRecordModel == false)
                throw new InvalidPropertyException(
                    Messages.getString( //$NON-NLS-1$
                    	"StructuredTextRecordParserFactory.2") +
                    models[i].getName());

            sp[i] = createParser((CompatRecordModel)models[i]);

            // HashSet.add returns false for a name already seen, so models named A, B, A fail on
            // the third, after its parser has been built.
            if (nameSet.add(sp[i].getName()) == false)
                throw new InvalidPropertyException(
                        StructuredTextI18N.getString("msg.invalid.property.exception.duplicate.record.name",
                                new String[] {sp[i].getName()}));
        }

        return sp;        
    }

    private StructuredTextParser createParser(CompatRecordModel model)
        throws Exception
    {
        final String name           = model.getName();
        // The occurrence is validated by the record parser constructor, not here.
        final int    occurrence     = model.getOccurrence();
        final CompatFieldModel[]       fields         = model.getFields();

        return new StructuredTextRecordParser(
                name,
                occurrence,
                fpFactory.createParsers(fields),
                context);
    }
}
