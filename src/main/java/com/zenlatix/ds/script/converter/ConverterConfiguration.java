/*
 * Declares read access to named converter settings, typed as boolean, string or map, along with
 * the key names callers pass to those getters.
 */
package com.zenlatix.ds.script.converter;

import java.util.Map;

public interface ConverterConfiguration {

	/**
	 * Key names for the input data (single, left, right), input column names and types, key,
	 * output and target settings, join type, ordering and manual output setup.
	 */
	public static final String KEY_SINGLE_INPUT = "inputData";
	public static final String KEY_LEFT_INPUT = "leftInputData";
	public static final String KEY_RIGHT_INPUT = "rightInputData";
	public static final String KEY_INPUT_COLUMN_NAMES = "columnNames";
	public static final String KEY_INPUT_COLUMN_TYPES = "columnTypes";
	public static final String KEY_KEY_CONFIG = "keyConfig";
	public static final String KEY_OUTPUT_CONFIG = "outputConfig";
	public static final String KEY_TARGET_CONFIG = "targetConfig";
	public static final String KEY_JOIN_TYPE = "joinType";
	public static final String KEY_KEEP_ORDER = "keepOrder";
	public static final String KEY_MANUAL_OUTPUT_SETUP = "manualOutputSetup";

	public Boolean getBoolean(String name);
	public String getString(String name);
	public Map getMap(String name);
}
