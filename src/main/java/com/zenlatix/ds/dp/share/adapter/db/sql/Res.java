/*
 * Keeps one "ds.boot" logger for this package, created once when the class loads and returned by
 * the static accessor; the private constructor prevents instances.
 */
package com.zenlatix.ds.dp.share.adapter.db.sql;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res
{
    private Res()
    {
        
    }
    
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot"); //$NON-NLS-1$
    
    public static LogAPI boot()
    {
        return boot;
    }
}
