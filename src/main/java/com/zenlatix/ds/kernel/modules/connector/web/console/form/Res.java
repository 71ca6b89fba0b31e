/*
 * Gives this package two shared loggers, one for web console messages and one for boot messages,
 * created once when the class loads.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.form;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");

    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

    /**
     * The private constructor blocks instances, because callers only use the static accessors.
     */
    private Res() {
    }

    public static LogAPI log() {
        return log;
    }

    public static LogAPI boot() {
        return boot;
    }
}
