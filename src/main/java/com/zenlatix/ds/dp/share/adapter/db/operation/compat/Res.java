/*
 * Holds one LogAPI named "ds.boot", created once when the class loads and returned by boot().
 */
package com.zenlatix.ds.dp.share.adapter.db.operation.compat;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
    private Res() {}
    public static LogAPI boot() {
        return boot;
    }
}
