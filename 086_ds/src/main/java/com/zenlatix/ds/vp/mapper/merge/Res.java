package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    /**
     * Log channels are created once when the class loads.
     */
    private static final LogAPI log  = ResourceManager.getInstance().createLogAPI("ds.vp");
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

    private Res() {}

    public static LogAPI log() {
        return log;
    }

    public static LogAPI boot() {
        return boot;
    }
}
