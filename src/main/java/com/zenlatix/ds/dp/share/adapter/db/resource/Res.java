/*
 * Holds one shared log handle for the "ds.boot" category, created when the class loads and
 * returned statically.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res 
{
    private Res()
    {
    }
    
    private static final LogAPI boot = ResourceManager
        .getInstance().createLogAPI("ds.boot");

    public static LogAPI
    boot()
    {
        return boot;
    }
}
