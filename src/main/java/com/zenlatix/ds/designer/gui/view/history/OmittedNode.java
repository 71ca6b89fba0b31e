/*
 * A history node that only counts omitted log messages and shows that count as its name through a
 * localized pattern; it refuses children and renaming.
 */
package com.zenlatix.ds.designer.gui.view.history;

import java.text.MessageFormat;

/**
 * Displays the omitted log message count of history nodes. Children cannot be added to this node.
 * 
 */
public class OmittedNode extends HistoryTreeNode {
    private int omittedNodeCount = 0;

    @Override
    public void add(HistoryTreeNode child) {
        throw new UnsupportedOperationException("Cannot add child node to " + getClass());
    }

    @Override
    String getBaseLabel() {
        return null;
    }

    @Override
    String getPercent() {
        return "0";
    }

    public void setName(String name) {
        throw new UnsupportedOperationException("setName() is not supported in "+ getClass());
    }

    /**
     * The count is formatted on each call, so the label reflects every increment made so far.
     */
    public String getName() {
        return MessageFormat.format(Messages.getString("OmittedNode.OmittedLogCount"), omittedNodeCount);
    }

    public void incrementOmittedLogCount() {
        omittedNodeCount++;
    }

    public int getOmittedNodeCount() {
        return omittedNodeCount;
    }
}
