/*
 * Holds this package's two loggers, for ds.kernel.exp and ds.boot, created once at class load; the
 * private constructor prevents instances.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private static final LogAPI log =
            ResourceManager.getInstance().createLogAPI("ds.kernel.exp");
    
    private static final LogAPI boot =
            ResourceManager.getInstance().createLogAPI("ds.boot");
    
    private Res() {}
    
    public static LogAPI log() {
        return log;
    }
    
    public static LogAPI boot() {
        return boot;
    }
}
