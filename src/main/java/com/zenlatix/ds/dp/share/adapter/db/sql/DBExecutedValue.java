/*
 * Describes one value bound during execution: the row it belongs to, its parameter index, its JDBC
 * type code and the value itself.
 */
package com.zenlatix.ds.dp.share.adapter.db.sql;

public interface DBExecutedValue
{
    public int getRowID ();
    public int getIndex ();
    public int getJdbcTypes ();
    public Object getValue ();
}
