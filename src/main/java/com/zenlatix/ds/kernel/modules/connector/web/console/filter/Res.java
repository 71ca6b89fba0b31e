/*
 * Provides the filter package with static loggers on "ds.kernel.webcon" and "ds.boot". Each is
 * created once at class initialisation, and the private constructor forbids instances.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.filter;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
    private Res() {}
    public static LogAPI log() {
        return log;
    }
    public static LogAPI boot() {
        return boot;
    }
}
