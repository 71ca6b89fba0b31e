package com.zenlatix.ds.dp.share.adapter.db.compat;

/**
 * <Pre>
 *
 * description:
 * Col info are 1 based
 *
 * </Pre>
 */
public interface DBResult{


    /**
     * Moves to the next row.
     *
     * @return true if there is a next row
     * @throws Exception
     */
    public boolean next() throws Exception;


    /**
     * <Pre>
     *
     * description:
     * close statments / resaults
     *
     * </Pre>
     *
     */
    public void close();


    /**
     * <Pre>
     *
     * description:
     * does what it sez
     *
     * </Pre>
     *
     * @return number of column
     * @throws Exception
     */
    public int getColumnCount() throws Exception;


    /**
     * <Pre>
     *
     * description:
     * See TableType
     *
     * </Pre>
     *
     * @return table name
     * @throws Exception
     */
    public String getTableName() throws Exception;


    /**
     * <Pre>
     *
     * description:
     *
     * if no rowid / null return empty string
     *
     * </Pre>
     *
     * @return rowid
     * @throws Exception
     */
    public String getRowID() throws Exception;

    /**
     * @param column
     * @return col Name in
     * @throws Exception
     */
    public String getName(int column) throws Exception;


    /**
     * @param column
     * @throws Exception
     */
    public int getJDBCType(int column) throws Exception;

    /**
     * Unlike getPrecisionString, this returns the precision as a long.
     */
    public long getPrecision(int column) throws Exception;


    /**
     * <Pre>
     *
     * description:
     * Will be type names in ASA, Oracle has its own unique names
     * NULL type should not be returned. just the type in the col
     * XMLUtils has a base getSQLType to get the base / catagorized sql types
     *
     * </Pre>
     *
     * @param column
     * @return sql type
     * @throws Exception
     */
    public String getSQLType(int column) throws Exception;


    /**
     * <Pre>
     *
     * description:
     * Native SQL type
     * Base off the inital JDBC type, or DB specific type
     * on conversion this would need to be reproduced for select/insert or update statements.
     * In example : Snapshot DB2 says a datefield is a "DATE" type
     *
     * </Pre>
     *
     * @param column
     * @return database Native SQL type
     * @throws Exception
     */
    public String getNativeType(int column) throws Exception;


    /**
     * <Pre>
     *
     * description:
     * XMLUtils getLength takes a string, so send back a string.
     * TODO: fix getLength (long)
     *
     * </Pre>
     *
     * @param column
     * @return length
     * @throws Exception
     */
    public String getLength(int column) throws Exception;


    /**
     * <Pre>
     *
     * description:
     * For xsl, needs a int/long/string matching function used in getLength (get the value as a string)
     * max number of backets / or symbols. return number of digits before decimal
     *
     * </Pre>
     *
     * @param column
     * @return precision as string
     * @throws Exception
     */
    public String getPrecisionString(int column) throws Exception;


    /**
     * <Pre>
     *
     * description:
     * For xsl, needs a int/long/string matching function used in getLength (get the value as a string)
     * get scale (number of digits after decimal);
     *
     * </Pre>
     *
     * @param column
     * @return scale
     * @throws Exception
     */
    public String getScaleString(int column) throws Exception;


    /**
     * @param column
     * @return "YES","NO","UNKNOWN"
     * @throws Exception
     */
    public String getNullableString(int column) throws Exception;



    /**
     * <Pre>
     *
     * description:
     * gets the value of the field
     * Only one field can be worked with at a time
     * StupiD  extream postgress / oracle blob / lo stuff is taken direct from jdbc
     *
     * </Pre>
     *
     * @param column
     * @return value
     */
    public String getValue(int column) throws Exception;

}
