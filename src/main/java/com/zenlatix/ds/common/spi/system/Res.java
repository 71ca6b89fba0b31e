/*
 * Holds four log APIs created once, when the class loads, from the ResourceManager instance, each
 * under a fixed category name. Static accessors return them, and the private constructor stops
 * instantiation.
 */
package com.zenlatix.ds.common.spi.system;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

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

    public static LogAPI xmlfw() {
        return xmlfw;
    }

    public static LogAPI common() {
        return common;
    }

    public static LogAPI boot() {
        return boot;
    }

    public static LogAPI fw() {
        return fw;
    }
}
