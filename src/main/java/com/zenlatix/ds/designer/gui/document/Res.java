package com.zenlatix.ds.designer.gui.document;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Holds the logger for this package.
 */
class Res {

    /**
     * Created once when the class loads, under the "ds.designer" category, and returned by
     * designer().
     */
    private static final LogAPI designer = ResourceManager.getInstance().createLogAPI("ds.designer");

    private Res() {
        // do nothing in private constructor
    }

    public static LogAPI designer() {
        return designer;
    }
}
