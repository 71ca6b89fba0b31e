/*
 * Holds the one log API for the "ds.studio" category, created when the class loads and returned by
 * studio().
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private static final LogAPI studio;

    static {
        studio = ResourceManager.getInstance().createLogAPI("ds.studio");
    }

    private Res() {
    }

    public static LogAPI studio() {
        return studio;
    }
}
