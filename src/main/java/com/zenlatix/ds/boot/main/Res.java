/*
 * Holds four LogAPI instances, one per resource name, created once from ResourceManager when the
 * class is initialized and handed out through static getters. The private constructor prevents
 * instances.
 */
package com.zenlatix.ds.boot.main;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private final static LogAPI xmlfw = ResourceManager.getInstance().createLogAPI("ds.common.xmlfw"); //$NON-NLS-1$
    private final static LogAPI common = ResourceManager.getInstance().createLogAPI("ds.common"); //$NON-NLS-1$
    private final static LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot"); //$NON-NLS-1$
    private final static LogAPI fw = ResourceManager.getInstance().createLogAPI("ds.common.fw"); //$NON-NLS-1$

    private Res() {
        // NOP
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
