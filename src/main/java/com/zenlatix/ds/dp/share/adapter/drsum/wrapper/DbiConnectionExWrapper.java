/*
 * Wraps a Dr.Sum database connection. It covers opening, closing and removing databases,
 * transactions with begin, commit and rollback, bulk loading through bulkBegin, bulkInsert and
 * bulkCommit, and batch execution. It can also read a table's column schema, list tables and
 * connected databases, and set the sort type from an operation's configuration and context. It
 * creates prepared-statement wrappers, with or without a product id, and can record use of a
 * license key.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public interface DbiConnectionExWrapper {

	public DWColumnInfoWrapper[] getSchema(String tableName) throws Exception;

	/**
	 * Plain bulk load with no key column, unlike the overload below, which replaces rows that
	 * match on the key.
	 */
	public void bulkBegin(String tableName) throws Exception;

	/**
	 * Begins a Data Loader update of a table: rows added later replace the rows with the same value
	 * in the key column, or are added.
	 */
	public void bulkBegin(String tableName, String keyColumnName) throws Exception;
	
	public void bulkInsert() throws Exception;
	
	public void bulkCommit() throws Exception;
	
	public void closeDatabase() throws Exception;
	
	public void openDatabase(String dbName) throws Exception;
	
	public void removeConnectDB(String dbName) throws Exception;
	
	public void begin() throws Exception;

	public void commit() throws Exception;

	public void rollback() throws Exception;

	public void close() throws Exception;

	public void destroy() throws Exception;

	public boolean isAlive();
	
	public void logout() throws Exception;
	
	public void setSortType(OperationConfiguration conf, OperationContext context) throws Exception;
	
	public DbiPreparedExWrapper preparedEx() throws Exception;
	
	public DbiPreparedExWrapper preparedEx(String productId) throws Exception;
	
	public void executeLicenseUse(String licenseKey) throws Exception;
	
	public String get_m_sDatabase();
	
	public DWTableInfoWrapper[] getTableList(String dbName) throws Exception;
	
	public void executeBatch() throws Exception;

	public DWConnectDBInfoWrapper[] getConnectDBList() throws Exception;
}
