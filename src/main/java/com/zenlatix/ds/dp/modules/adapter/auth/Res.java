/*
 * Holds one shared log channel named "ds.boot", created when the class is first loaded; the class
 * cannot be instantiated.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

    private Res() {
    }

    public static LogAPI boot() {
        return boot;
    }

}
