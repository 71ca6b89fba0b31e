/*
 * Server-side database module that offers table checks plus row operations expressed as DBObject
 * values. Each row operation has two overloads, one with and one without a Connection parameter.
 * The Connection overloads let a caller run several operations on a connection obtained from
 * getConnection. Row methods return an int and table methods return a boolean.
 */
package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.kernel.modules.server.db.DBObject;
import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;
import com.zenlatix.ds.common.kernel.modules.server.db.DBTableMetaData;

import java.sql.Connection;
import java.sql.SQLException;

public interface DataSpiderDatabaseManager extends DatabaseManager, ServerModule {
	Connection getConnection() throws SQLException;
	
	boolean tableExists(String tableName) throws SQLException;
	boolean createTable(DBTableMetaData meta, boolean ignoreIfExists) throws SQLException;
	boolean dropTable(String tableName, boolean ignoreIfNoExists) throws SQLException;
	
	/**
	 * The lookup argument is a DBObject holding key values. The same type carries new values for
	 * insert, update and store, and the condition for delete.
	 */
	int selectCount(DBObject pkOrUniqueKey) throws SQLException;
	int selectCount(Connection con, DBObject pkOrUniqueKey) throws SQLException;
	DBObject[] select(DBObject pkOrUniqueKey) throws SQLException;
	DBObject[] select(Connection con, DBObject pkOrUniqueKey) throws SQLException;
	
	int insert(DBObject newValues) throws SQLException;
	int insert(Connection con, DBObject newValues) throws SQLException;
	
	int update(DBObject newValues) throws SQLException;
	int update(Connection con, DBObject newValues) throws SQLException;
	
	int store(DBObject newValues) throws SQLException;
	int store(Connection con, DBObject newValues) throws SQLException;
	
	int delete(DBObject condition) throws SQLException;
	int delete(Connection con, DBObject condition) throws SQLException;
	
	int execute(DBOperation operation) throws SQLException;
	int execute(Connection con, DBOperation operation) throws SQLException;
}
