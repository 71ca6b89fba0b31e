/*
 * Holds one log handle for the "ds.boot" channel, created once when the class initializes, and the
 * private constructor keeps it from being instantiated.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smtp;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
    private static final LogAPI boot = ResourceManager.getInstance()
                                                             .createLogAPI("ds.boot"); //$NON-NLS-1$

    private Res() {
        super();
    }

    public static LogAPI boot() {
        return boot;
    }
}
