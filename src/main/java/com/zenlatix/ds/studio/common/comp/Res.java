/*
 * Holds one LogAPI for the "ds.studio" category, created once by ResourceManager when the class
 * loads and returned by studio().
 */
package com.zenlatix.ds.studio.common.comp;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/* package-private */class Res {
    private static final LogAPI studio;

    static {
        ResourceManager rm = ResourceManager.getInstance();
        studio = rm.createLogAPI("ds.studio");
    }

    private Res() {
    }

    public static LogAPI studio() {
        return studio;
    }
}
