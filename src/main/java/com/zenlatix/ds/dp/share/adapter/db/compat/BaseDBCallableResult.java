package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * Result of a callable statement: either wraps a ResultSet, or holds one scalar value presented as
 * a single-row, single-column set.
 */
public class BaseDBCallableResult implements DBResult
{
	private final String name;
	private String value;
	private int jdbcType;
	private String nativeType;
	private String jdbcSQLType;
	private final boolean isTable;
	private ResultSet result;
	private ResultSetMetaData meta;
	private final int columnCount;
	private DatabaseConnection con;
	private Column[] columns;
	/**
	 * Counter for the scalar form so that next() returns true exactly once.
	 */
	private int isFirstTime = 1;
	/**
	 * Incremented by getRowID and passed to the connection as the row index when reading values.
	 */
	private long rowID = 0;
	
	public BaseDBCallableResult(ResultSet result, boolean isTable, String name, DatabaseConnection con)  throws Exception
	{
		Assert.notNull(result, "ResultSet");
		Assert.notNull(con, "DatabaseConnection");
		Assert.notNullNorBlank(name, "ResultName");
		
		this.result = result;
		this.name = name;
		this.isTable = isTable;
		this.con = con;
		this.meta = result.getMetaData();
		this.columnCount = meta.getColumnCount();
		
		// Column metadata is read once here; for the scalar form columns stays null, and that null
		// is how every getter picks the scalar branch.
		this.columns = new Column[this.columnCount];
		for (int i = 0; i < columnCount; i++)
			this.columns[i] = new Column(i + 1);
	}

	/**
	 * Scalar form: result, meta and con stay null, so getValue returns the stored value and close
	 * does nothing.
	 */
	public BaseDBCallableResult(String value, boolean isTable, String name, String nativeType, String jdbcSQLType)  throws Exception
	{
		Assert.notNull(name, "TableName");
		Assert.notNull(nativeType, "NativeType");
		
		this.value = value;
		this.name = name;
		this.isTable = isTable;
		this.columnCount = 1;
		this.nativeType = nativeType;
		this.jdbcSQLType = jdbcSQLType;
		// The numeric JDBC type is derived from the SQL type name once, for getJDBCType.
		this.jdbcType = JDBCSQLDataTypes.getSQLTypeInInteger(jdbcSQLType);
	}
	
	/**
	 * Moves to the next row in the value set
	 *
	 * @return false if there's no more row
	 */
	public boolean next() throws Exception
	{
		if (result != null)
			return result.next();
		else
		{
			// With no ResultSet, the first call reports one row and every later call reports the
			// end.
			if (isFirstTime > 0)
			{
				isFirstTime--;
				return true;
			}
			else
				return false;
		}
	}
	
	/**
	 * Returns the number of columns in this value set.
	 * 
	 */
	public int getColumnCount() throws Exception
	{
		return this.columnCount;
	}

	/**
	 * Returns the name of this value set
	 * 
	 */
	public String getTableName() throws Exception
	{
		return this.name;
	}
    
    /**
     * Returns the row id of the row currently pointed at
     *
     * @return the row identifier value in String
     */
    public String getRowID() throws Exception
    {
    	// Each call advances the counter, so the first call gives "1" and a second call on the
    	// same row gives "2"; call it once per row.
    	return String.valueOf(++rowID);
    }

	/**
	 * Returns the column name for the specified column
	 * 
	 * @param column The column index (starts with 1)
	 */
	public String getName(int column) throws Exception
	{
		// The scalar form has no column metadata, so empty strings or zero stand in for name,
		// length, precision, scale and nullability.
		if (columns != null)
			return getColumn(column).getName();
		else 
			return "";
	}
    
    /**
     * Returns the column precision, or 0 if there are no columns
     * 
     * @param column The column index (starts with 1)
     */
    public long getPrecision(int column) throws Exception
	{
		if (columns != null)
        	return getColumn(column).getPrecision();
        else
        	return 0;
    }

	/**
	 * Returns the column JDBC type for the specified column
	 * 
	 * @param column The column index (starts with 1)
	 */
	public int getJDBCType(int column) throws Exception
	{
		if (columns != null)
			return getColumn(column).getType();
		else
			return this.jdbcType;
	}

	/**
	 * Returns the column SQL type for the specified column
	 * 
	 * @param column The column index (starts with 1)
	 */
	public String getSQLType(int column) throws Exception
	{
		if (columns != null)
			return getColumn(column).getSQLType();
		else
			return this.jdbcSQLType;
	}

	/**
	 * Returns the column native type for the specified column
	 * 
	 * @param column The column index (starts with 1)
	 */
	public String getNativeType(int column) throws Exception
	{
		if (columns != null)
			return getColumn(column).getNativeType();
		else
			return this.nativeType;
	}

	/**
	 * Returns the column length for the specified column
	 * 
	 * @param column The column index (starts with 1)
	 */
	public String getLength(int column) throws Exception
	{
		if (columns != null)
			return getColumn(column).getLength();
		else
			return "";
	}

	/**
	 * Returns the column precision as a String for the specified column
	 * 
	 * @param column The column index (starts with 1)
	 */
	public String getPrecisionString(int column) throws Exception
	{
		if (columns != null)
			return getColumn(column).getPrecisionString();
		else
			return "";
	}

	/**
	 * Returns the column scale as a String for the specified column
	 * 
	 * @param column The column index (starts with 1)
	 */
	public String getScaleString(int column) throws Exception
	{
		if (columns != null)
			return getColumn(column).getScaleString();
		else
			return "";
	}

	/**
	 * Returns the column nullability as a String for the specified column
	 * 
	 * @param column The column index (starts with 1)
	 */
	public String getNullableString(int column) throws Exception
	{
		if (columns != null)
			return getColumn(column).getNullableString();
		else
			return "";
	}

	/**
	 * Returns the String form value for the specified column in the row
	 * currently pointed at.
	 * 
	 * @param column The column index (starts with 1)
	 */
	public String getValue(int column) throws Exception
	{
		if (columns != null)
		{
			Column col = getColumn(column);
			// Reading is delegated to the connection, which receives the cached metadata of the
			// column and the current rowID.
			return this.con.getValue(this.result, this.meta, rowID, column,
												col.getType(), col.getNativeType(),
												col.getScale(), col.getPrecision(), col.getNullable());
		}
		else
			return this.value;
	}

    /**
     * This will make all resources available for garbage collection. Once you close this value set,
     * you can not use the it anymore.
     */
    public void close()
    {
		// Errors from closing are swallowed, and the fields are cleared in finally so later calls
		// fail instead of touching a closed ResultSet.
		if (this.result != null)
		{
			try
			{
				this.result.close();
			}
			catch (Throwable throwable)
			{
			}
			finally
			{
				this.result = null;
				this.meta = null;
				this.con = null;
			}
		}
    }
    
    ResultSet getResultSet() throws Exception
    {
    	// Throws once close() has cleared the ResultSet, or when this object holds a scalar value.
    	if (this.result == null)
    		throw new IllegalStateException("ResultSet has not been initialized. Or, has been garbage collected.");
    
    	return this.result;
    }
    
    Column getColumn(int index) throws Exception
    {
    	// Index must be between 1 and columnCount, since JDBC numbers columns from 1; index 1 maps
    	// to columns[0].
    	Assert.greaterThan(0, index, "ColumnIndex");
    	Assert.notMoreThan(this.columnCount, index, "ColumnIndex");
    	
    	return this.columns[index - 1];
    }
//----------------------------------------------------------------------------------------------------------------------------------------
//	Inner class
//----------------------------------------------------------------------------------------------------------------------------------------
    class Column
    {
    	private final int index;
    	private final String name;
    	private final int type;
    	private final long precision;
    	private final int scale;
    	private final int nullable;
    	private String sqlType;
    	private String nativeType;
    	private String length;
    	private String precisionString;
    	private String scaleString;
    	private String nullableString;

    	/**
    	 * Name, type, precision, scale and nullability are read eagerly, which needs con and meta
    	 * to be set before the columns array is built.
    	 */
    	Column(int index)  throws Exception
    	{
    		this.index = index;
    		this.name = con.getColumnName(meta, index);
    		this.type = meta.getColumnType(index);
    		this.precision = meta.getPrecision(index);
    		this.scale = meta.getScale(index);
    		this.nullable = meta.isNullable(index);
    	}
    	
    	String getName()
    	{
    		return this.name;
    	}

    	int getType()
    	{
    		return this.type;
    	}

    	long getPrecision()
    	{
    		return this.precision;
    	}

    	int getScale()
    	{
    		return this.scale;
    	}

    	int getNullable()
    	{
    		return this.nullable;
    	}

    	String getSQLType() throws Exception
    	{
    		// The SQL type, native type and length are computed on first use and cached; a hook
    		// returning null would cause the lookup to repeat.
    		if (this.sqlType == null)
    			this.sqlType = con.getSQLType(this.type, meta, this.index);
    		
    		return this.sqlType;
    	}

    	String getNativeType() throws Exception
    	{
    		if (this.nativeType == null)
    			this.nativeType = con.getNativeType(meta, this.index);
    		
    		return this.nativeType;
    	}

    	String getLength() throws Exception
    	{
    		if (this.length == null)
    			this.length = con.getLength(meta, this.index);
    		
    		return this.length;
    	}

    	String getPrecisionString() throws Exception
    	{
    		if (this.precisionString == null)
    			this.precisionString = String.valueOf(this.precision);
    		
    		return this.precisionString;
    	}

    	String getScaleString() throws Exception
    	{
    		if (this.scaleString == null)
    			this.scaleString = String.valueOf(this.scale);
    		
    		return this.scaleString;
    	}

    	String getNullableString() throws Exception
    	{
    		if (this.nullableString == null)
    			this.nullableString = String.valueOf(this.nullable);
    		
    		return this.nullableString;
    	}
    }

	/**
	 * Releases the result set when this object is garbage collected
	 */
	@Override
	public void finalize()
	{
		// Close is called so the ResultSet is released even when the caller never closes this
		// object.
		close();
	}
}
