package com.zenlatix.ds.designer.gui.view.test;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.common.shell.DataSpiderShell;

/**
 * Test source
 * 
 */
public interface TestSource extends Disposable {
    /**
     * Returns the user object of this source
     * 
     * @return user object
     */
    Object getUserObject();

    /**
     * Returns the data category array
     * 
     * @return data categories
     */
    TestCategory[] getDataCategories();

    /**
     * Returns the result category array
     * 
     * @return result categories
     */
    TestCategory[] getResultCategories();

    /**
     * Initialize this TestSource
     * 
     * @param shell DataSpider shell
     */
    void init(DataSpiderShell shell);
}
