package com.zenlatix.ds.designer.gui.view.test;

import com.zenlatix.ds.client.common.Disposable;

import javax.swing.Icon;

/**
 * Test category
 * 
 */
public interface TestCategory extends Disposable {
    /**
     * Returns the name of this category
     * 
     * @return category name
     */
    String getName();

    /**
     * Returns the icon of this category
     * 
     * @return category icon
     */
    Icon getIcon();

    /**
     * Returns an array of test element
     * 
     * @return test elements
     */
    TestElement[] getElements();
}
