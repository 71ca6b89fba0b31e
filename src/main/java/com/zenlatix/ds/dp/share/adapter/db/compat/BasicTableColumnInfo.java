package com.zenlatix.ds.dp.share.adapter.db.compat;

/** Interface of a BasicTableColumnInfo object is a column information of the table.
  */
public interface BasicTableColumnInfo
{	/** Returns precision for this column.
	  */
	long getPrecision();

	/** Returns JDBC type for this column.
	  */
	int getJDBCType();

	/** Returns column name for this column.
	  */
	String getColumnName();

	/** Returns native DB type for this column.
	  */
	String getNativeType();
}
