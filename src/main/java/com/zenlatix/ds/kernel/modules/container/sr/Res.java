/*
 * Holds four loggers, each created once at class load from ResourceManager under its own category
 * name, and hands them out through static accessors; the private constructor stops instantiation.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {
	private final static LogAPI exec = ResourceManager.getInstance().createLogAPI("ds.kernel.srcon.execution"); //$NON-NLS-1$
	private final static LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.srcon"); //$NON-NLS-1$
	private final static LogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot"); //$NON-NLS-1$
	private final static LogAPI xmllog = ResourceManager.getInstance().createLogAPI("ds.kernel.srcon.xmllog"); //$NON-NLS-1$

	private Res() {
	}

	public static LogAPI exec() {
		return exec;
	}

	public static LogAPI log() {
		return log;
	}

	public static LogAPI boot() {
		return boot;
	}

    public static LogAPI xmllog() {
        return xmllog;
    }
}
