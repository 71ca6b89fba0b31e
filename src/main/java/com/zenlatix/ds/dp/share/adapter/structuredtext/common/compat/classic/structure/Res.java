/*
 * Holds a single log handle for the ds.boot channel, created when the class loads; the private
 * constructor prevents instances.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI boot = ResourceManager.getInstance()
	.createLogAPI("ds.boot"); //$NON-NLS-1$
	
	private Res() {
		super();
	}
	
	public static LogAPI boot(){
		return boot;
	}
	
}
