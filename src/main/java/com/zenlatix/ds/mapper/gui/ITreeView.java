package com.zenlatix.ds.mapper.gui;

import javax.swing.Icon;

/**
 * Interface implemented by tree views to pull in labels
 * and images for the tree.
 *
 */
public interface ITreeView {
    /**
     * Gets the label for the object displayed in the tree.
     * 
     * @param object representation of the node of
     *               the IClientModelTree for which to create a representation.
     * 
     * @return the label or null if there is no sensible value.
     */
    public String getLabel(Object object);
    
    /**
     * Returns image of the node.
     * 
     * @param object of a node in the tree.
     * 
     * @return an image for the node.
     */
    public Icon getImage(Object object);
}
