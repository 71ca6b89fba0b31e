/*
 * Holds a single logger for the "ds.boot" channel, created once when the class loads and shared by
 * this package.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices.schema;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private static final LogAPI boot;

    static {
        ResourceManager resMgr = ResourceManager.getInstance();
        boot = resMgr.createLogAPI("ds.boot");
    }

    /**
     * Private so the class acts only as a static holder.
     */
    private Res() {
    }

    public static LogAPI boot() {
        return boot;
    }
}
