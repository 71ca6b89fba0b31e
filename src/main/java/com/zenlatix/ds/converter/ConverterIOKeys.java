/*
 * Map keys under which converters read their input tables and write their result.
 */
package com.zenlatix.ds.converter;

public final class ConverterIOKeys {
	public static final String DEFAULT_INPUT = "main_data";

	// Join Converter
	public static final String INPUT_DATA_LEFT = "input_data_left";
	public static final String INPUT_DATA_RIGHT = "input_data_right";

	public static final String DEFAULT_OUTPUT = "main_data";
}
