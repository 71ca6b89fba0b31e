/*
 * Shared string constants for a placeholder null literal and unknown values; the private
 * constructor blocks instantiation.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class CommonConstants {
	public static final String STR_NULL = "NULL"; //$NON-NLS-1$

	public static final String UNKNOWN_DB_TYPE = "UnknownDBType"; //$NON-NLS-1$

	public static final String UNKNOWN = "Unknown"; //$NON-NLS-1$

	private CommonConstants() {
	}
}
