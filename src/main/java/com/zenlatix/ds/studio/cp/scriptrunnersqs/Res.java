/*
 * Holds one shared log handle for the "ds.studio" category, created at class load; the private
 * constructor forbids instances.
 */
package com.zenlatix.ds.studio.cp.scriptrunnersqs;

import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private static final LogAPI studio = com.zenlatix.ds.common.fw.ResourceManager.getInstance().createLogAPI(
            "ds.studio");

    private Res() {
        super();
    }

    public static LogAPI studio() {
        return studio;
    }
}
