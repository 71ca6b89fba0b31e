package com.zenlatix.ds.dp.modules.adapter.mail.common.activation;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * A class for retrieving resources
 */
class Res {
    /**
     * The boot log API
     */
    private static final LogAPI boot =
            ResourceManager.getInstance().createLogAPI("ds.boot");

    /**
     * Holder only. The boot log API is created once, when the class is loaded.
     */
    private Res() {
    }

    /**
     * Boot logging context.
     */
    public static LogAPI boot() {
        return boot;
    }
}
