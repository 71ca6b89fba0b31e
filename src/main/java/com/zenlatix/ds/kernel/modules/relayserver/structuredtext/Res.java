/*
 * Holds the package's two static loggers, one on ds.kernel.webcon and one on ds.boot, built once
 * when the class loads.
 */
package com.zenlatix.ds.kernel.modules.relayserver.structuredtext;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    /**
     * Private constructor keeps the class static-only.
     */
    private Res() {
    }

    private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

    public static LogAPI log() {
        return log;
    }

    public static LogAPI boot() {
        return boot;
    }
}
