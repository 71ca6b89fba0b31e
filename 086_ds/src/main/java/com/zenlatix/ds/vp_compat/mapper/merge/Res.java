package com.zenlatix.ds.vp_compat.mapper.merge;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Shared log handles for this package.
 */
class Res {
    private final static LogAPI log = ResourceManager.getInstance().createLogAPI("ds.vp");
    /**
     * Separate logger for the boot category.
     */
    private final static LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

    private Res() {
    }

    public static LogAPI log() {
        return log;
    }

    public static LogAPI boot() {
        return boot;
    }
}
