package com.zenlatix.ds.dp.share.adapter.db.compat;

/** Structure for a table.
  */
public interface BasicTableMetaInfo
{	/** Returns column count in this table.
	*/
	int getColumnCount();

	/** Add column information to this table
	  * @param columnName Name of column
	  * @param jdbcType column's JDBC Type
	  * @param nativeType Native type of column
	  * @param precision Column's precision
	  */
	void add(String columnName, int jdbcType, String nativeType, long precision);

	/** Returns column information for the specified column name
	  * @param columnName Name of collumn for retrieve information
	  * @return the Column information
	  */
	BasicTableColumnInfo getTheMatchedColumn(String columnName);
}
