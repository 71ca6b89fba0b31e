/*
 * Holds one shared ds.studio log handle for this package, created when the class first loads.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private static final LogAPI studio =
            ResourceManager.getInstance().createLogAPI("ds.studio");

    private Res() {
    }

    public static LogAPI studio() {
        return studio;
    }
}
