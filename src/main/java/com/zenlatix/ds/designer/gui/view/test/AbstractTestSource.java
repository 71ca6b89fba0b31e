/*
 * Lazily builds and caches a test source's two category arrays, data and result, each filled by
 * its own subclass hook on the first call to the matching getter. dispose walks both arrays and
 * disposes each category already built, so categories never requested are not created just to be
 * released. init does nothing here.
 */
package com.zenlatix.ds.designer.gui.view.test;

import com.zenlatix.ds.common.shell.DataSpiderShell;

/**
 * Abstract test source
 * 
 */
public abstract class AbstractTestSource implements TestSource {
    protected TestCategory[] dataCategories;
    protected TestCategory[] resultCategories;

    public AbstractTestSource() {
    }

    public void init(DataSpiderShell shell) {
    }

    public TestCategory[] getDataCategories() {
        if (dataCategories == null) {
            initDataCategories();
        }
        return dataCategories;
    }

    public TestCategory[] getResultCategories() {
        if (resultCategories == null) {
            initResultCategories();
        }
        return resultCategories;
    }

    public void dispose() throws Exception {
        if (this.dataCategories != null) {
            for (TestCategory category : this.dataCategories) {
                category.dispose();
            }
        }
        if (this.resultCategories != null) {
            for (TestCategory category : this.resultCategories) {
                category.dispose();
            }
        }
    }

    /**
     * Must assign dataCategories; leaving it null makes the getter return null and retry on its
     * next call.
     */
    protected abstract void initDataCategories();

    protected abstract void initResultCategories();
}
