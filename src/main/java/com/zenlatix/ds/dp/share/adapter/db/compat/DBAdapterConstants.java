/*
 * Holds shared string constants, and its private constructor blocks instantiation.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class DBAdapterConstants {
    public static final String STR_NULL = "NULL";
    public static final String UNKNOWN_DB_TYPE = "UnknownDBType";
    public static final String UNKNOWN = "Unknown";
    
    private DBAdapterConstants() {}
}
