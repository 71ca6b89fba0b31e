/*
 * Extends the prepared-statement contract for procedure calls, which may produce several results.
 * It adds execute, update counts, moving to the next result, reporting each result's kind, and
 * registering and reading output parameters by index, target type and scale.
 */
package com.zenlatix.ds.dp.share.adapter.db.sql;

public interface DBCallableStatement extends DBPreparedStatement
{
    /**
     * Codes for getResultType that tell whether the current result is a result set, a single value
     * or null.
     */
    public static final int TYPE_RESULT_SET = 1;
    public static final int TYPE_VALUE = 2;
    public static final int TYPE_NULL = 3;

    public boolean execute ()
        throws Exception;

    public int getUpdateCount ()
        throws Exception;

    public boolean nextResult ()
        throws Exception;

    public int getResultType ()
        throws Exception;

    public DBResult getResult ()
        throws Exception;

    public Object getValue (int index, int targetType, int scale)
        throws Exception;

    /**
     * A variant of getValue that also takes a parameter name alongside the index.
     */
    public Object getValue (int index, int targetType, int scale, String name)
        throws Exception;

    public void setOutParam (int index, int targetType, int scale)
        throws Exception;

    public void close();
}
