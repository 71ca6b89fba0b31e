/*
 * Turns transaction models into transaction parsers whose members are looked up by name in a fixed
 * set of child parsers. With no models, it returns a single default transaction over all children
 * in their given order. Transaction names must be unique, and every member name must resolve to a
 * child.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatStructuredModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatTransactionModel;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashSet;
import java.util.Set;

public class StructuredTextTransactionParserFactory implements StructuredTextParserFactory {
    /**
     * Child parsers that member names are resolved against; they are also the full member list of
     * the default transaction.
     */
    private final StructuredTextParser[] children;
    private final OperationContext context;

    /**
     * Constructor
     * 
     * @param children
     *            Group Parsers parsing each Group
     * @param context
     *            operation context
     */
    public StructuredTextTransactionParserFactory(StructuredTextParser[] children,
            OperationContext context) {
        Assert.notNull(children, "children");
        this.children = children;
        this.context = context;
    }

    public StructuredTextParser[] createParsers(CompatStructuredModel[] models) throws Exception {
        StructuredTextParser[] sp = null;
        
        // A null model array and an empty one are handled the same way.
        if (models != null && models.length > 0) {
            int nMem = models.length;
            sp = new StructuredTextParser[nMem];
            Set nameSet = new HashSet(nMem);
            
            for (int i = 0; i < nMem; i++) {
                sp[i] = createParser((CompatTransactionModel) models[i]);
                // As with records, the first duplicate transaction name aborts the call.
                if (nameSet.add(sp[i].getName()) == false) {
                    throw new InvalidPropertyException(StructuredTextI18N.getString("msg.invalid.property.exception.duplicate.transaction.name", new String[] { sp[i].getName() }));
                }
            }
        } else {
            // Default transaction named __DEFAULT__ with unbounded occurrence and the children
            // array itself as its members.
            sp = new StructuredTextParser[] { new StructuredTextTransactionParser(children, context) };
        }
        
        return sp;
    }

    private StructuredTextParser createParser(CompatTransactionModel model) throws Exception {
        String name = model.getName();
        int occurrence = model.getOccurrence();
        
        String[] memNames = model.getMemberNames();
        int nMem = memNames.length;

        StructuredTextParser[] sp = new StructuredTextParser[nMem];
        // Members keep the order of the model's names, and no duplicate check is made, so a name
        // listed twice is looked up twice.
        for (int i = 0; i < nMem; i++) {
            String tmName = memNames[i];
            StructuredTextParser parser = CompatFormatParser.getParser(tmName, children);
            // An unknown member name fails the whole call, with a message naming both the
            // transaction and the member.
            if (parser == null) {
                throw new InvalidPropertyException(StructuredTextI18N.getString("msg.invalid.property.exception.group.name.in.transaction.not.defined", new String[] { name, tmName }));
            }
            sp[i] = parser;
        }

        // The model's occurrence is not checked here; the transaction parser constructor validates
        // it.
        return new StructuredTextTransactionParser(name, occurrence, sp, context);
    }
}
