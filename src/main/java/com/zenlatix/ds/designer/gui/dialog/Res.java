/*
 * Hands out one static log handle for this package, created once when the class loads.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private static final LogAPI designer =
        ResourceManager.getInstance().createLogAPI("ds.designer");

    private Res() {
    }

    public static LogAPI designer() {
        return designer;
    }

}
