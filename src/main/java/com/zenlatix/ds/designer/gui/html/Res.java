/*
 * Holds one shared LogAPI for the "ds.designer" category, created at class load; the private
 * constructor prevents instances.
 */
package com.zenlatix.ds.designer.gui.html;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private Res() {
    }

    private static final LogAPI designer = ResourceManager.getInstance().createLogAPI("ds.designer");

    public static LogAPI designer() {
        return designer;
    }
}
