package com.zenlatix.ds.designer.gui.view.test;

import com.zenlatix.ds.client.common.Disposable;

import java.awt.Component;

/**
 * Test element
 * 
 */
public interface TestElement extends Disposable {
    /**
     * Returns the element name used as the element pane title.
     */
    String getName();

    /**
     * Create a new component
     * 
     * @return component
     */
    Component createComponent();
}
