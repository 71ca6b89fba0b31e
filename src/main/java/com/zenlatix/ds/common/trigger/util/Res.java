package com.zenlatix.ds.common.trigger.util;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Holds one shared LogAPI per log topic, created once when the class is loaded.
 */
class Res {

    private static final LogAPI xmlfw = ResourceManager.getInstance()
            .createLogAPI("ds.common.xmlfw");

    private static final LogAPI common = ResourceManager.getInstance()
            .createLogAPI("ds.common");

    private static final LogAPI boot = ResourceManager.getInstance()
            .createLogAPI("ds.boot");

    private static final LogAPI fw = ResourceManager.getInstance()
            .createLogAPI("ds.common.fw");

    private Res() {
    }

    /**
     * LOG_TOPIC="ds.common.xmlfw" の LogAPI を取得する.
     *
     * @return LOG_TOPIC="ds.common.xmlfw" の LogAPI
     */
    public static LogAPI xmlfw() {
        return xmlfw;
    }

    /**
     * LOG_TOPIC="ds.common" の LogAPI を取得する.
     *
     * @return LOG_TOPIC="ds.common" の LogAPI
     */
    public static LogAPI common() {
        return common;
    }

    /**
     * LOG_TOPIC="ds.boot" の LogAPI を取得する.
     *
     * @return LOG_TOPIC="ds.boot" の LogAPI
     */
    public static LogAPI boot() {
        return boot;
    }

    /**
     * LOG_TOPIC="ds.common.fw" の LogAPI を取得する.
     *
     * @return LOG_TOPIC="ds.common.fw" の LogAPI
     */
    public static LogAPI fw() {
        return fw;
    }

}
