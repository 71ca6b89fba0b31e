/*
 * Holds one shared logger for the ds.boot category, created when the class is first initialised
 * and returned by boot().
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * PostgreSQL Resource.
 *
 */
class Res {
    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");  //$NON-NLS-1$

    /**
     * Private, so the class serves only through its static accessor.
     */
    private Res() {
    }

    public static LogAPI boot() {
        return boot;
    }
}
