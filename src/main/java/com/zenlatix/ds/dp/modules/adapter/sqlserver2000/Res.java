/*
 * Keeps a single log handle for the "ds.boot" channel, created once when the class loads and
 * handed out by boot().
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2000;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI(
        "ds.boot");
    
    private Res() {
    }
    
    public static LogAPI boot() {
        return boot;
    }
}
