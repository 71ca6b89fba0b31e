package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.servicelauncher;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Log APIs for the ScriptRunner for Amazon SQS module.
 *
 */
class Res {
    /**
     * Logger for this module.
     */
    private static final LogAPI log = ResourceManager.getInstance().createLogAPI(
            "ds.kernel.scriptrunner_amazonsqs");
    /**
     * Logger for boot messages.
     */
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

    private Res() {
    }

    /**
     * Gets the log API.
     *
     * @return The log API.
     */
    public static LogAPI log() {
        return log;
    }

    /**
     * Gets the boot log API.
     *
     * @return The log API.
     */
    public static LogAPI boot() {
        return boot;
    }
}
