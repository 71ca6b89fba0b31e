/*
 * Sentinel values for fetch size and query timeout. Both fetch-size constants equal -1, so a
 * comparison with either one matches the other too; a default timeout is 0 seconds.
 */
package com.zenlatix.ds.dp.share.adapter.db.sql;

public interface DBConstants
{
    public static final int FETCH_SIZE_NOT_SPECIFIED = -1;
    public static final int FETCH_SIZE_GET_ERROR = -1;

    public static final int DEFAULT_QUERY_TIMEOUT_SEC = 0;
    public static final int QUERY_TIMEOUT_GET_ERROR = -1;
}
