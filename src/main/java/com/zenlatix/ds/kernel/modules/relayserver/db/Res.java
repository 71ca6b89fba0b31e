/*
 * Holds this package's two loggers, both created once when the class loads. log uses the
 * ds.kernel.webcon category and boot uses ds.boot.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private static final LogAPI log;
    private static final LogAPI boot;

    private Res() {
    }

    static {
        log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");
        boot = ResourceManager.getInstance().createLogAPI("ds.boot");
    }

    static public LogAPI log() {
        return log;
    }

    static public LogAPI boot() {
        return boot;
    }
}
