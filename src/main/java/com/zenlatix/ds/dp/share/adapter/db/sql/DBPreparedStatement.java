/*
 * Declares the prepared-statement contract: parameter metadata, declaring JDBC types, binding
 * values by row ID and index, and running single updates, batches or queries that return a
 * DBResult.
 */
package com.zenlatix.ds.dp.share.adapter.db.sql;

public interface DBPreparedStatement
{
    /**
     * These batch result codes use the same numbers as java.sql.Statement.SUCCESS_NO_INFO and
     * EXECUTE_FAILED.
     */
    public static final int SUCCESS_NO_INFO = -2;
    public static final int EXECUTE_FAILED = -3;

    public Parameter[] getParameters () throws Exception;
    public void setParamTypes (int[] jdbcTypes) throws Exception;
    public boolean isBatchSupported () throws Exception;
    /**
     * Values are bound per row ID as well as per parameter index, so one statement can be filled
     * for several rows before addBatch or executeBatch.
     */
    public void setParam (int rowID, int index, Object value)
        throws Exception;
    public void setQueryTimeoutSec (int second);
    public void clearParameters () throws Exception;
    public int executeUpdate () throws Exception;
    public void addBatch () throws Exception;
    public int[] executeBatch () throws Exception;
    public DBResult executeQuery ()
        throws Exception;
    public void setFetchSize (int rows);
    public void close ();
}
