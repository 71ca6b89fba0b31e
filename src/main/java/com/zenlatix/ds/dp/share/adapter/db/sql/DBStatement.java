/*
 * Declares a plain statement that runs SQL text directly. It also offers helpers to select a whole
 * table or chosen columns, to read a table's structure as a DBResult, and settings for query
 * timeout and fetch size.
 */
package com.zenlatix.ds.dp.share.adapter.db.sql;

public interface DBStatement
{
    public boolean execute (String query)
        throws Exception;

    public int executeUpdate (String query)
        throws Exception;

    public DBResult executeQuery (String query)
        throws Exception;

    public DBResult selectTable (String tableName) throws Exception;

    public DBResult selectTable (String tableName, String[] columnNames)
        throws Exception;

    public DBResult retrieveTableStructure (String tableName) throws Exception;

    public void setQueryTimeoutSec (int second);
    public void setFetchSize (int rows);

    public void close ();
}
