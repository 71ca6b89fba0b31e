/*
 * Holds one log handle named ds.boot, created once when the class loads; the private constructor
 * prevents instances.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.imap4;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    
    private static final LogAPI boot;
    
    static {
        boot = ResourceManager.getInstance().createLogAPI("ds.boot");
    }
    
    private Res() {
        super();
    }
    
    public static LogAPI boot() {
        return boot;
    }
    
}
