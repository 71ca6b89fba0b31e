package com.zenlatix.ds.dp.modules.adapter.mail.compat;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * <p>
 * This is an internal resource manager class.
 * </p>
 *
 */
class Res {
    /**
     * This is initialised when the class loads, so a failure in createLogAPI surfaces as an
     * initialisation error on the first use of Res.
     */
    private static final LogAPI boot;

    static {
        boot = ResourceManager.getInstance().createLogAPI("ds.boot"); //$NON-NLS-1$
    }

    private Res() {
    }

    /**
     * This returns LogAPI for ds.boot.
     *
     * @return a LogAPI for ds.boot.
     * @see com.zenlatix.ds.common.fw.ResourceManager#createLogAPI(String)
     */
    public static LogAPI boot() {
        return boot;
    }
}
