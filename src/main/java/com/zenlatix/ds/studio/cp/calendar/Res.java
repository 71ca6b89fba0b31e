package com.zenlatix.ds.studio.cp.calendar;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/*
 * Utility class to get the common loggers.
 * 
 * 
 */
class Res {

    /**
     * Created once when the class loads; every caller in this package shares this one logger.
     */
    private static final LogAPI studio = ResourceManager.getInstance()
	    .createLogAPI("ds.studio"); //$NON-NLS-1$

    /**
     * Holds only static members; no instances.
     */
    private Res() {
    }

    public static LogAPI studio() {
	return studio;
    }
}
