/*
 * Holds one logger for the ds.boot channel, created once when the class loads and returned by
 * boot(); the private constructor prevents instances.
 */
package com.zenlatix.ds.dp.modules.adapter.web.compat;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot"); //$NON-NLS-1$

    private Res() {
    }

    public static LogAPI boot() {
        return boot;
    }

}
