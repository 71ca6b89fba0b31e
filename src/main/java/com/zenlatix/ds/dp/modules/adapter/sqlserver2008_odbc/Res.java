/*
 * Holds one boot logger, created once when the class loads, and returns it through a static
 * accessor.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc;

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
