/*
 * Holds the fixed display name shared by test elements, leaving component creation and disposal to
 * subclasses.
 */
package com.zenlatix.ds.designer.gui.view.test;

/**
 * Abstract test element
 * 
 */
public abstract class AbstractTestElement implements TestElement {
    private final String name;

    public AbstractTestElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
