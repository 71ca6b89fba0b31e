/*
 * Declares a factory that builds a converter from a type string, configuration and context.
 */
package com.zenlatix.ds.script.converter;

public interface ConverterBuilder{
	public Converter buildConverter(String type, ConverterConfiguration config, ConverterContext context) throws Exception;
}
