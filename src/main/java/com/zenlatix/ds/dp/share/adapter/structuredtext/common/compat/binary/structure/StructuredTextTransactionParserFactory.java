/*
 * Builds transaction parsers that arrange already-built group and record parsers into named
 * sequences. Each transaction model lists member names that are resolved against the children
 * array. When no transaction models are given, a single default transaction covers every child in
 * array order with unlimited occurrence. Transaction names must be unique and every member name
 * must resolve; otherwise an InvalidPropertyException stops creation.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatStructuredModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatTransactionModel;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashSet;
import java.util.Set;

/**
 * This factory creates several transaction parsers.
 */
public class StructuredTextTransactionParserFactory implements StructuredTextParserFactory
{
    /**
     * Candidate member parsers looked up by name; the same parser object can be placed in several
     * transactions.
     */
    private final StructuredTextParser[] children;
    private final OperationContext context;

    /**
     * This constructor creates stexml transaction parser factory.
     * 
     * @param children parsers of all members
     * @param context current operation context
     */
    public StructuredTextTransactionParserFactory(
            StructuredTextParser[] children,
            OperationContext context)
    {
        Assert.notNull(children, "children");
        
        this.children = children;
        this.context  = context;
    }

    public StructuredTextParser[] createParsers(CompatStructuredModel[] models)
        throws Exception
    {
        StructuredTextParser[] sp = null;
        
        // Both null and an empty array take the default branch, so the result always holds at
        // least one parser.
        if (models != null && models.length > 0)
        {
            final int nMem = models.length;
            sp = new StructuredTextParser[nMem];
    
            // ensure that there are different transaction names
            Set nameSet = new HashSet(nMem);
            for (int i = 0; i < nMem; i++)
            {
                // The cast assumes every model is a transaction model; any other type throws
                // ClassCastException.
                sp[i] = createParser((CompatTransactionModel)models[i]);
                
                if (nameSet.add(sp[i].getName()) == false)
                    throw new InvalidPropertyException(
                            StructuredTextI18N.getString("msg.invalid.property.exception.duplicate.transaction.name",
                                    new String[] {sp[i].getName()}));
            }
        }
        else
        {
            // no transactions defined: one default transaction over all members.
            sp = new StructuredTextParser[] {
                new StructuredTextTransactionParser(
                    this.children, context)};
        }
        
        return sp;
    }
    
    private StructuredTextParser createParser(CompatTransactionModel model)
        throws Exception
    {
        final String name       = model.getName();
        final int    occurrence = model.getOccurrence();
        final String[] memNames = model.getMemberNames();

        // resolve member parsers by name
        final int nMem = memNames.length;
        final StructuredTextParser[] sp = new StructuredTextParser[nMem];

        for (int i = 0; i < nMem; i++)
        {
            final String tmName = memNames[i];
            // Members keep the order of memNames, which is the order the transaction parser runs
            // them. For members HDR, DTL, TRL with DTL infinite, the DTL loop stops early when TRL
            // already parses at the current position.
            StructuredTextParser parser = CompatFormatParser.getParser(tmName, this.children);
            // An unknown member name is reported together with the transaction name.
            if (parser == null)
                throw new InvalidPropertyException(
                        StructuredTextI18N.getString(
                                "msg.invalid.property.exception.group.name.in.transaction.not.defined",
                                new String[] {name, tmName}));
            sp[i] = parser;
        }

        return new StructuredTextTransactionParser(
                name,
                occurrence,
                sp,
                this.context);
    }
}
