/*
 * Lazily builds and caches a category's test elements: the first getElements call runs the
 * subclass's initElements, which must assign the elements field. dispose releases elements only if
 * they were built, and stops at the first element whose dispose throws.
 */
package com.zenlatix.ds.designer.gui.view.test;

/**
 * Abstract test category
 * 
 */
public abstract class AbstractTestCategory implements TestCategory {
    private final String name;
    protected TestElement[] elements;

    public AbstractTestCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public TestElement[] getElements() {
        if (elements == null) {
            initElements();
        }
        return elements;
    }

    public void dispose() throws Exception {
        if (elements != null) {
            for (TestElement element : elements) {
                element.dispose();
            }
        }
    }

    /**
     * Must assign elements; if it leaves the field null, getElements returns null and calls this
     * again on the next request.
     */
    protected abstract void initElements();
}
