/*
 * Holds one shared LogAPI for the "ds.dp" log, created when the class loads and returned by dp().
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private static final LogAPI dp = ResourceManager.getInstance().createLogAPI("ds.dp");

    private Res() {
    }

    public static LogAPI dp() {
        return dp;
    }
}
