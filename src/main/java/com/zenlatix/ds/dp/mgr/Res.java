/*
 * Creates four LogAPI instances from the shared ResourceManager under fixed category names when
 * the class loads, and hands them out through static accessors so the classes in this package
 * share them. The private constructor keeps the class from being instantiated.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

class Res {

	private static final LogAPI log =
		ResourceManager.getInstance().createLogAPI("ds.dpc"); //$NON-NLS-1$
	private static final LogAPI boot =
		ResourceManager.getInstance().createLogAPI("ds.boot"); //$NON-NLS-1$
	private static final LogAPI runtime =
		ResourceManager.getInstance().createLogAPI("ds.runtime.dpcomp"); //$NON-NLS-1$

	private static final LogAPI dp =
		ResourceManager.getInstance().createLogAPI("ds.dp"); //$NON-NLS-1$


	/**private constructor*/
	private Res() {}
	/** get LogAPI**/
	public static LogAPI log() {return log;}
	/** get LogAPI**/
	public static LogAPI boot() {return boot;}
	/** get LogAPI**/
	public static LogAPI runtime() {return runtime;}
	/** get LogAPI**/
	public static LogAPI dp() {return dp;}

}
