/*
 * Holds one "ds.boot" logger, created once at class load and returned by boot().
 */
package com.zenlatix.ds.dp.modules.adapter.lotusdomino85;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot"); //$NON-NLS-1$
  
    /**
     * The private constructor keeps access to the static accessor only.
     */
    private Res() {
    }
    
    public static LogAPI boot() {
        return boot;
    }
}
