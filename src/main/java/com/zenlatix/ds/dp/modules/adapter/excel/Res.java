/*
 * Gives classes in this package one shared "ds.dp" log handle, created when the class loads.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private static final LogAPI dp = ResourceManager.getInstance().createLogAPI("ds.dp");

    /**
     * Private, so no instances are made.
     */
    private Res() {
    }

    public static LogAPI dp() {
        return dp;
    }
}
