/*
 * Holds one shared log handle for the ds.boot category, created when the class loads and returned
 * by boot(). The class cannot be instantiated.
 */
package com.zenlatix.ds.dp.modules.adapter.lotusdomino80;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private final static LogAPI boot = ResourceManager.getInstance().
        createLogAPI("ds.boot");

    private Res() {
    }
    //
    // Accessors
    //

    public static LogAPI boot() {
        return boot;
    }

}
