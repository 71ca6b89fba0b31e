package com.zenlatix.ds.common.spi.system;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.io.File;

/**
 * Context of plug-in module. 
 */
public interface PlugInModuleContext {

	/**
	 * 取得 module 的名稱。
	 * 
	 * @return
	 */
	public String getModuleName();

	/**
	 * 取得 module 的根目錄。
	 * 
	 * @return
	 */
	public File getModuleDir();

	/**
	 * 取得 module 的 logging API。
	 * 
	 * @return
	 */
	public LoggingContext log();

    /**
     * 取得 Plug-in module 的 classloader。
     * 
     * @return
     */
    public ClassLoader getClassLoader();

    /**
	 * 取得指定型態的 proxy。
	 * 
	 * @param proxy
	 * @return
	 * @throws Exception
	 */
	public <T> T getProxy(Class<T> proxy) throws Exception;

}
