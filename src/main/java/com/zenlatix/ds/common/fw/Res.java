/*
 * Holds the same four log categories as the other packages' holders; ResourceManager is in this
 * package, so no import is needed for it.
 */
package com.zenlatix.ds.common.fw;

import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 *  이 패키지에서 사용하는 공통 log category.
 */
class Res {

	private Res() {}
	
	/**
	 * Created at class initialization; a throw here fails class initialization.
	 */
	private static final LogAPI xmlfw = ResourceManager.getInstance().createLogAPI( "ds.common.xmlfw" );
	public static LogAPI xmlfw(){ return xmlfw; }
	
	private static final LogAPI common = ResourceManager.getInstance().createLogAPI( "ds.common" );
	public static LogAPI common(){ return common; }
	
	private static final LogAPI boot  = ResourceManager.getInstance().createLogAPI( "ds.boot" );
	public static LogAPI boot(){ return boot; }
	
	private static final LogAPI fw = ResourceManager.getInstance().createLogAPI( "ds.common.fw" );
	public static LogAPI fw(){ return fw; }
	
}
