/*
 * Holds two loggers, one for the "ds.kernel.webcon" category and one for "ds.boot", created once
 * when the class loads.
 */
package com.zenlatix.ds.kernel.modules.relayserver.service;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res{
    private static final LogAPI log    = ResourceManager.getInstance().createLogAPI(
    "ds.kernel.webcon");    	
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

    /**
     * The private constructor keeps the class from being instantiated, since it only exposes
     * static accessors.
     */
    private Res(){};
    public static LogAPI log() {
        return log;
    }
    
    public static LogAPI boot() {
        return boot;
    }
}
