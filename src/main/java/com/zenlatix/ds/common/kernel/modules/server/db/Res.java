/*
 * Holds four shared LogAPI loggers, each created once from ResourceManager when the class is
 * initialized and returned by the static accessor of the same name.
 */
package com.zenlatix.ds.common.kernel.modules.server.db;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI xmlfw   = ResourceManager.getInstance().createLogAPI("ds.common.xmlfw"); //$NON-NLS-1$
	private static final LogAPI common  = ResourceManager.getInstance().createLogAPI("ds.common"); //$NON-NLS-1$
	private static final LogAPI boot    = ResourceManager.getInstance().createLogAPI("ds.boot"); //$NON-NLS-1$
	private static final LogAPI fw      = ResourceManager.getInstance().createLogAPI("ds.common.fw"); //$NON-NLS-1$

	/**
	 * Private, so the class serves only as a holder of static loggers.
	 */
	private Res() {}
    
    public static LogAPI xmlfw() {
        return xmlfw;
    }

    public static LogAPI common() {
        return common;
    }

	public static LogAPI boot() {
	    return boot;
	}
    
    public static LogAPI fw() {
        return fw;
    }
}
