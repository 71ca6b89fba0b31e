/*
 * Creates one log handle for the "ds.boot" channel when the class loads and hands it out through a
 * static accessor.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.properties;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");

    private Res() {
    }

    public static LogAPI boot() {
        return Res.boot;
    }
}
