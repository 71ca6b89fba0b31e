/*
 * Holds two shared LogAPI instances, created once when the class loads: one for the
 * ds.kernel.webcon category and one for ds.boot. They are exposed through static accessors, and
 * the private constructor prevents instantiation.
 */
package com.zenlatix.ds.kernel.modules.relayserver.triggerretry;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * log용 class임.
 */
class Res {
    
    private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon");
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
    
    private Res(){
        // nothing to do
    }
    
    public static LogAPI log() {
        return log;
    }
    
    public static LogAPI boot() {
        return boot;
    }

}
