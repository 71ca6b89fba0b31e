/*
 * Ignores the list it receives and always returns one transaction parser over the children
 * supplied at construction, with unbounded occurrence, so its bounds are 0 and Integer.MAX_VALUE.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure;

import com.zenlatix.ds.common.fw.Assert;

import java.util.List;

public class StructuredTextTransactionParserFactory implements StructuredTextParserFactory {

    private final StructuredTextParser[] children;

    public StructuredTextTransactionParserFactory(StructuredTextParser[] children) {
        Assert.notNull(children, "children");
        
        this.children = children;
    }
    
    public StructuredTextParser[] createParsers(List list) throws Exception {
        return new StructuredTextParser[]{new StructuredTextTransactionParser(children)};
    }

}
