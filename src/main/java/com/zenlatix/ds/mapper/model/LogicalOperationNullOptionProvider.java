/*
 * Supplies the null-handling options for logical operation icons: conversion is the default and is
 * always allowed, exclusion and uniqueness are off, and the exception option is on only when a
 * system property asks for it.
 */
package com.zenlatix.ds.mapper.model;

/**
 * Null option provider for logical operation icons.
 */
public class LogicalOperationNullOptionProvider extends NullOptionType.Provider {

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.NullOptionType.Provider#getDefault()
	 */
	public NullOptionType.Enum getDefault() {
		
		return NullOptionType.Enum.CONVERT;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.NullOptionType.Provider#isExceptionEnabled()
	 */
	public final boolean isExceptionEnabled() {
		
		final String key = "mapper.logic.logicalOperation.enableHiddenNullOption";
		
		// If the property is unset, the default "false" parses to false, and any value other than
		// "true" (case ignored) also gives false.
		return Boolean.parseBoolean(System.getProperty(
				key, Boolean.toString(false)));
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.NullOptionType.Provider#isConversionEnabled()
	 */
	public final boolean isConversionEnabled() {
		
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.NullOptionType.Provider#isExclusionEnabled()
	 */
	public final boolean isExclusionEnabled() {
		
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.NullOptionType.Provider#isUniqueEnabled()
	 */
	public boolean isUniqueEnabled() {
		
		// Unlike the other switches this one is not final, so a subclass may turn uniqueness on.
		return false;
	}
}
