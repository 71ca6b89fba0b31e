package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

/**
 * Prepared statement: set parameters, then call addBatch or execute.
 */
public interface DbiPreparedExWrapper {
	/**
	 * setParamString
	 * 
	 * @param i
	 * @param sParamValue
	 * @throws Exception
	 */
	void setParamString(int i, String sParamValue) throws Exception;

	/**
	 * getPreparedSQL
	 * 
	 * @return
	 */
	String getPreparedSQL();

	/**
	 * addBatch
	 * 
	 * @throws Exception
	 */
	void addBatch() throws Exception;

	/**
	 * addValues
	 */
	void addValues();

	/**
	 * addValues
	 * 
	 * @param parameterValues
	 */
	void addValues(String[] parameterValues);

	/**
	 * clearParam
	 */
	void clearParam();

	/**
	 * setParamSize
	 * 
	 * @param iParameterCount
	 */
	void setParamSize(int iParameterCount);

	/**
	 * executeQuery
	 * 
	 * @return
	 * @throws Exception
	 */
	DbiCursorExWrapper executeQuery() throws Exception;

	/**
	 * executeUpdate
	 * 
	 * @return
	 * @throws Exception
	 */
	int executeUpdate() throws Exception;

	/**
	 * close
	 * 
	 * @throws Exception
	 */
	void close() throws Exception;

	/**
	 * setParamNumber
	 * 
	 * @param j
	 * @param sParamValue
	 * @throws Exception
	 */
	void setParamNumber(int j, String sParamValue) throws Exception;

	/**
	 * setSQL
	 * 
	 * @param sql
	 */
	void setSQL(String sql);
}
