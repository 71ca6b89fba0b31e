/*
 * Creates four LogAPI instances from the ResourceManager singleton under the names
 * ds.common.xmlfw, ds.common, ds.boot and ds.common.fw. Each static getter returns its own one of
 * these shared instances. The package-private class cannot be instantiated.
 */
package com.zenlatix.ds.common.spi;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Holds the log APIs used by this package.
 */
class Res {
    /**
     * These run in the static initialiser, so the first use of any getter triggers all four
     * createLogAPI calls. Every later call returns the same objects.
     */
    private static final LogAPI xmlfw = ResourceManager.getInstance().createLogAPI("ds.common.xmlfw");
    private static final LogAPI common = ResourceManager.getInstance().createLogAPI("ds.common");
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
    private static final LogAPI fw = ResourceManager.getInstance().createLogAPI("ds.common.fw");

    private Res() {
        // Cannot be instantiated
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
