/*
 * Looks up message strings from the resource set named com.zenlatix.ds.common.xmlfw.xml by
 * ResourceKey or raw key name, with optional substitutions, and supplies four loggers built on
 * those same strings. The res field is declared before the logger fields, so static initialization
 * creates it first and each logger receives it.
 */
package com.zenlatix.ds.common.xmlfw.xml;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;
import com.zenlatix.ds.common.fw.log.ILogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

 class  Res implements LocalKeys {
	
	
	
	/**
	 *	<P>Constructor that access limit to internal call only</P>
	 */
	private Res() {  }


	/**
	 * Passes this class's own class loader for locating the named resources.
	 */
	private static final ResourceStrings res = ResourceManager.getInstance().createResourceStrings( new String[]{ "com.zenlatix.ds.common.xmlfw.xml" } , Res.class.getClassLoader() );
	
	
	/**
	 * The ResourceKey overloads unwrap key.key and make the same res call as the String overloads,
	 * so both forms read the same strings.
	 */
	public static String getString(ResourceKey key) {
		return res.getString(key.key);
	}
	
	
	public static String getString(ResourceKey key, Object substitution) {
		return res.getString(key.key , substitution );
	}
	
	
	public static String getString(ResourceKey key, Object[] substitutions) {
		return res.getString(key.key , substitutions );
	}
	
	
	public static String getString(String key) {
		return res.getString(key);
	}
	
	
	public static String getString(String keyName, Object substitution) {
		return res.getString(keyName , substitution);
	}	
	
	
	public static String getString(String keyName, Object[] substitutions) {
		return res.getString(keyName , substitutions);
	}

	
	/**
	 * Must stay below res in the source, since moving it above would hand a null res to
	 * createLogAPI during class initialization.
	 */
	private static final ILogAPI xmlfw = ResourceManager.getInstance().createLogAPI("ds.common.xmlfw" , res );

	/**
	 *	@return the Logger instance for ds.common.xmlfw
	 */
	public static ILogAPI xmlfw() {
		return xmlfw;
	}


	private static final ILogAPI common = ResourceManager.getInstance().createLogAPI("ds.common" , res );

	/**
	 *	@return the Logger instance for ds.common
	 */
	public static ILogAPI common() {
		return common;
	}


	private static final ILogAPI boot = ResourceManager.getInstance().createLogAPI("ds.boot" , res );

	/**
	 *	@return the Logger instance for ds.boot
	 */
	public static ILogAPI boot() {
		return boot;
	}


	private static final ILogAPI fw = ResourceManager.getInstance().createLogAPI("ds.common.fw" , res );

	/**
	 *	@return the Logger instance for ds.common.fw
	 */
	public static ILogAPI fw() {
		return fw;
	}
	
}
