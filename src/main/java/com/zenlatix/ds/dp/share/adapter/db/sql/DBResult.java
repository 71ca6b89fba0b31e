/*
 * Declares a forward cursor over query rows: next advances, and each row has a row ID and values
 * read by column index. Column metadata (name, JDBC and DS type, native type, nullability,
 * precision, scale) comes in both numeric and string forms.
 */
package com.zenlatix.ds.dp.share.adapter.db.sql;

public interface DBResult
{
	boolean next() throws Exception;

	int getColumnCount() throws Exception;

	int getRowID() throws Exception;

	Object getValue(int index)
        throws Exception;

	String getName(int index)
        throws Exception;

	int getJDBCType(int index)
        throws Exception;

	int getDSType(int index)
        throws Exception;

	String getJDBCTypeString(int index)
        throws Exception;

	String getNativeType(int index)
        throws Exception;

	int getNullable(int index)
        throws Exception;

	String getNullableString(int index)
        throws Exception;

	int getPrecision (int index)
        throws Exception;

	String getPrecisionString (int index)
        throws Exception;

	int getScale(int index)
        throws Exception;

	String getScaleString(int index)
        throws Exception;

    /**
     * Gets the size of the value of the specified column.
     */
	public String getLength(int index)
        throws Exception;

    public void close ();
}
