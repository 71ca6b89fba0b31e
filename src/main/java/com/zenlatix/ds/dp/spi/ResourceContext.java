package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.io.File;

/**
 * ユーザ提供クラスに提供する実行コンテキストです。
 * 
 * 
 */
public interface ResourceContext {
	String getModuleName();

	File getModuleDir();

	void checkInterrupted() throws InterruptedException;

	LoggingContext log();

	ClassLoader getClassLoader();

	/**
	 * {@link ResourceFactory#getProxyClass}で指定したが提供するプロキシインスタンスを取得します。<br>
	 * 相手は {@link ResourceFactory#getProxyClass}で指定したインタフェースである必要があります。
	 * 
	 * @param interfaceClass
	 *            {@link ResourceFactory#getProxyClass}で指定したインターフェース
	 * @return
	 * @throws Exception
	 */
	<T> T getProxy(Class<T> interfaceClass) throws Exception;
}
