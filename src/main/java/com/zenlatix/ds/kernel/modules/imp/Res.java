/*
 * Holds two loggers created once when the class loads, one for the "ds.kernel.imp" channel and one
 * for "ds.boot", shared by static accessors.
 */
package com.zenlatix.ds.kernel.modules.imp;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.imp");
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
