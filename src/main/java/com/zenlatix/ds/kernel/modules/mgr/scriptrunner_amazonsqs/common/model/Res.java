/*
 * Keeps two LogAPI loggers for this package, created once when the class loads from the
 * ResourceManager singleton: the module logger and the boot logger.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private static final LogAPI log =
        ResourceManager.getInstance().createLogAPI("ds.kernel.scriptrunner_amazonsqs");
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

    private Res() {}

    public static LogAPI log() {
        return log;
    }

    public static LogAPI boot() {
        return boot;
    }
}
