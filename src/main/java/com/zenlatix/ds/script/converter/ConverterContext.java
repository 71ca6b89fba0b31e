/*
 * Gives a converter a logging context and a way to load an object for a given class.
 */
package com.zenlatix.ds.script.converter;

import com.zenlatix.ds.common.fw.LoggingContext;

public interface ConverterContext{
	public LoggingContext log();
	public Object loadProxy(Class clazz) throws Exception;
}
