/*
 * Builds one message bundle and three log channels for this package once, when the class is first
 * loaded, and hands them out through static methods. Each getString overload forwards to that
 * shared bundle, with the ResourceKey forms passing the key's key field. The pool, boot and mgr
 * methods return loggers that are all bound to the same bundle.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

class Res implements LocalKeys{
	
	private static final ResourceStrings res ;	
	private static final ILogAPI pool;
	private static final ILogAPI boot;
	private static final ILogAPI mgr;

	static {
		// The bundle has to be assigned before the loggers are created, because each createLogAPI
		// call below receives Res.res.
		res = ResourceManager.getInstance().createResourceStrings(
				new String[] { "com.zenlatix.ds.kernel.modules.mgr.dpcon" },
				Res.class.getClassLoader());				
		pool = ResourceManager.getInstance().createLogAPI("ds.kernel.mgr.dpc.pool", Res.res);
		boot = ResourceManager.getInstance().createLogAPI("ds.boot", Res.res ); 
		mgr = ResourceManager.getInstance().createLogAPI("ds.kernel.mgr.dpc", Res.res);
	}

	/**
	 * The private constructor blocks instantiation, so all access goes through the static members.
	 */
	private Res() {
	}
	public static String getString(ResourceKey key) {
		return res.getString(key.key);
	}

	public static String getString(ResourceKey key, Object arg) {
		return res.getString(key.key, arg);
	}

	public static String getString(ResourceKey key, Object[] args) {
		return res.getString(key.key, args);
	}
	
	public static String getString(String key) {
		return res.getString(key);
	}

	public static String getString(String key, Object arg) {
		return res.getString(key, arg);
	}

	public static String getString(String key, Object[] args) {
		return res.getString(key, args);
	}
	
	public static ILogAPI pool() {
		return pool;
	}
	
	public static ILogAPI boot() {
		return boot;
	}

	public static ILogAPI mgr() {
		return mgr;
	}
	

}
