package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.TreeConstraint;

import java.io.IOException;

/**
 * A tree-shaped setting. Nodes are addressed by a path string, and the whole tree is read and
 * written at once as a NodeValue.
 */
public interface TreeConfigElement extends ConfigElement {

    /**
     * @labels tree_constraint
     * @return TreeConstraint
     * @throws PlugInException
     * @throws IOException
     */
    public TreeConstraint getTreeConstraint() throws PlugInException, IOException;

    /**
     * @labels get_nodes
     * @return Node array
     * @throws PlugInException
     * @throws IOException
     */
    public Node[] getNodes() throws PlugInException, IOException;

    /**
     * @labels get_items <table>
     * @param path String
     * @return Item array
     * @throws PlugInException
     * @throws IOException
     */
    public Item[] getItems(String path) throws PlugInException, IOException;

    /**
     * @labels verify <table>
     * @param path String
     * @param value String
     * @throws Exception
     */
    public void verify(String path, String value) throws Exception;

    /**
     * @labels get_value
     * @return NodeValue
     * @throws PlugInException
     * @throws IOException
     */
    public NodeValue getValues() throws PlugInException, IOException;

    /**
     * @labels set_value
     * @param value NodeValue
     * @throws PlugInException
     * @throws IOException
     */
    public void setValues(NodeValue value) throws PlugInException, IOException;

}
