/*
 * Holds four loggers for the launch module, each created once at class load through
 * ResourceManager under its own category name and returned by a static accessor. The private
 * constructor keeps the class from being instantiated.
 */
package com.zenlatix.ds.kernel.modules.mgr.launch;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	    // IDEUT_IGNORE_START

	    private static final LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot");
	    /**
	     * ProcessMonitor's timeout task uses this logger to report failures to destroy a process.
	     */
	    private static final LogAPI mgr = ResourceManager.getInstance().createLogAPI("ds.kernel.mgr.launch");
	    private static final LogAPI process = ResourceManager.getInstance().createLogAPI("ds.kernel.mgr.launch.process");
	    private static final LogAPI plog = ResourceManager.getInstance().createLogAPI("ds.kernel.mgr.launch.process.log");

	    // IDEUT_IGNORE_END

	    private Res() {
	    }

	    // IDEUT_IGNORE_START

	    public static LogAPI boot() {
	        return boot;
	    }

	    public static LogAPI mgr() {
	        return mgr;
	    }

	    public static LogAPI process() {
	        return process;
	    }

	    public static LogAPI plog() {
	        return plog;
	    }

	    // IDEUT_IGNORE_END
}
