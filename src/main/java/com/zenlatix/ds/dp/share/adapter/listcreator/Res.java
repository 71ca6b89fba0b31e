/*
 * Holds one shared log handle for the ds.boot category, created when the class loads and returned
 * by boot().
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

    private Res() {
    }

    public static LogAPI boot() {
        return boot;
    }
}
