/*
 * Holds one shared designer log handle, created once when the class loads and returned by a static
 * getter.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private Res() {
    }

    private static final LogAPI designer =
        ResourceManager.getInstance().createLogAPI(
            "ds.designer");

    public static LogAPI designer() {
        return designer;
    }
}
