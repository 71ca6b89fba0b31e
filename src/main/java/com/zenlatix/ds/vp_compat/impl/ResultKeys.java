/*
 * Holds "main_data", the key that the mappers put their output under.
 */
package com.zenlatix.ds.vp_compat.impl;

public interface ResultKeys {
	public static final String DEFAULT_RESULT_KEY = "main_data";
}
