/*
 * Adds to MapperContext a single mutable DOM Node, which stays null until setNode is called and is
 * shared by whoever holds the context.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import org.w3c.dom.Node;

public final class MergeMapperContext extends MapperContext {
    
    private Node node;
    
    public void setNode(Node node) {
        this.node = node;
    }
    
    public Node getNode() {
        return this.node;
    }
    
}
