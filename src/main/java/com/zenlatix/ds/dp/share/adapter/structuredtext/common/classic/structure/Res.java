/*
 * Creates the "ds.boot" log API once, when the class is loaded, and exposes it through a static
 * accessor; the private constructor prevents instances.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * 
 *  Structured Text Path Resource
 */
class Res {
    
    private static final LogAPI boot;

    static {
        ResourceManager manager = ResourceManager.getInstance();
        boot = manager.createLogAPI("ds.boot");
    }

    private Res() {}

    public static LogAPI boot() {
        return boot;
    }
}
