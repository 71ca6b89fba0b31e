/*
 * Package-private holder of four LogAPI loggers for this package, each made once during class
 * initialization through the ResourceManager singleton under a fixed category name. Each static
 * accessor returns that same shared instance.
 */
package com.zenlatix.ds.common.io;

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

    /**
     * Private so that the class is never instantiated and is used only through its static
     * accessors.
     */
    private Res() {}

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
