package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * Specifies how an {@link IExpression} should handle a null value.
 */
enum NullOption {

	/**
	 * Compatible option.
	 */
	COMPAT,

	/**
	 * Raises an exception if a null value is encountered.
	 */
	EXCEPTION,

	/**
	 * Converts a null value to a default value, such as 0 for numbers.
	 */
	CONVERT,

	/**
	 * Ignores the error input.
	 */
	EXCLUDE,

	/**
	 * Considers all null values are unique.
	 */
	UNIQUE
}
