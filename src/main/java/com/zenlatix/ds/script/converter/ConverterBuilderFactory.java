/*
 * Creates a converter builder by loading a fixed implementation class by name and instantiating it
 * reflectively.
 */
package com.zenlatix.ds.script.converter;

public class ConverterBuilderFactory {
	private static final String BUILDER_IMPL = "com.zenlatix.ds.converter.ConverterBuilderImpl";
	public static ConverterBuilder createBuilder() throws Exception{
		// Throws if the class cannot be found or instantiated; a class that is not a
		// ConverterBuilder fails with ClassCastException.
		return (ConverterBuilder) Class.forName(BUILDER_IMPL).newInstance();
	}
}
