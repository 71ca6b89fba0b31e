/*
 * Holds two loggers created once at class load, one for "ds.kernel.webcon" and one for "ds.boot";
 * the private constructor prevents instances.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

    private Res() {
    }

    public static LogAPI log() {
        return log;
    }

    public static LogAPI boot() {
        return boot;
    }
}
