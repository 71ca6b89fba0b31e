/*
 * Holds two shared LogAPI loggers, created once from the ResourceManager singleton when the class
 * loads, and hands them out through static accessors; the private constructor keeps the class from
 * being instantiated.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * @exclude
 */
class Res {

    private final static LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.webcon") ; //$NON-NLS-1$

    private final static LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot") ; //$NON-NLS-1$

    private Res() {
        // do not instantiate.
    }
    
    public static LogAPI log() {
        return log ;
    }

    public static LogAPI boot() {
        return boot ;
    }
    
}
