package com.zenlatix.ds.dp.share.adapter.db.compat;

/**
 * Compatibility view of a parameterised statement; every call may throw a checked Exception, so
 * callers must handle failure on each bind and execute.
 */
public interface DBPreparedStatement{


    /**
     * <Pre>
     *
     * description:
     * sets the last set DB types Defaults to ASA (FOR FYI)
     * which will affect when Object are bing inserted into the variable
     * generaly not imp
     *
     * </Pre>
     *
     * @param dbType
     * @throws Exception
     */
	public void setDBTypeForParam(String dbType) throws Exception;


    /**
     * <Pre>
     *
     * description:
     * translates handles between values / nulls of types: int short long float / double / or object
     * Uses GUI db type if not standard table (HSQL, Oracle)
     * User beware if inserting a string to a int field.
     * Set Default to do error machine style pattern matching on buffer.
     *
     * </Pre>
     *
     * @param id
     * @param index
     * @param sqlType
     * @param value
     * @param typeName
     * @throws Exception
     */
    public void setParam(long id, int index, int sqlType, String value, String typeName)
	    throws Exception;


    /**
     * Like setParam, but also takes a precision for the value; what it does with that precision is
     * up to the implementation.
     */
    public void autoFixSetParam(long id, int index, int sqlType, String value, long precition, String typeName) throws Exception;

    /**
     * <Pre>
     *
     * description:
     * clears the parameters /colum values. column / parmater type settings remains
     * before executing the query to clear it bindings
     *
     * </Pre>
     *
     * @throws Exception
     */
    public void clearParameters() throws Exception;


    /**
     * <Pre>
     *
     * description:
     * executes the statement, not using the batch oporations
     * See executeBatch
     *
     * </Pre>
     *
     * @throws Exception
     */
    public int executeUpdate() throws Exception;


    /**
     * <Pre>
     *
     * description:
     * Ads the current set parameters to the batch. clears them.
     * Execute uses the parameters set, calleds addBatch then clears
     * If not using the batchs, the array peramter is still needed but wont be made
     *
     * </Pre>
     *
     * @throws Exception
     */
    public void addBatch() throws Exception;


    /**
     * <Pre>
     *
     * description:
     * executes whatever is in the batch
     * on error or empty sepratly returns a empty array
     *
     * </Pre>
     *
     * @return int[]
     * @throws Exception
     */
    public int[] executeBatch() throws Exception;


    /**
     * <Pre>
     *
     * description:
     * executes the statement, not using the batch oporations
     *
     * </Pre>
     *
     * @throws Exception
     */
    public DBResult executeQuery() throws Exception;


    /**
     * <Pre>
     *
     * description:
     * clears the parameters and the batch
     * does not close db link
     *
     * </Pre>
     */
    public void close();
}
