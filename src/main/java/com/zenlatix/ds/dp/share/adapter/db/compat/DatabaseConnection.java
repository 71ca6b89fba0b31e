/*
 * Abstracts a database connection for the adapter. It covers transactions, statements and calls,
 * metadata about tables, keys, constraints and indexes, creating and altering tables, and reading
 * result-set values as strings.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.resource.ResourceException;
import javax.resource.spi.LocalTransaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

public interface DatabaseConnection {

    ResourceConfiguration getResourceConfiguration() throws Exception;

    void close() throws Exception;
    
    SQLException toProperSQLException(SQLException e) throws Exception;
    
    void checkAvailability() throws Exception;
    
    /**
     * Standard XA and local transaction handles for use by a transaction manager.
     */
    XAResource getXAResource() throws XAException;
    
    LocalTransaction getLocalTransaction() throws ResourceException;
    
    String getType() throws Exception;
    
    String getDatabaseName() throws Exception;
    
    String getDatabaseCatalog() throws Exception;
    
    String[] getTableNames() throws Exception;
    
    int getBatchSize() throws Exception;
    
    /**
     * Whether a statement type may be batched depends on the caller context as well as on the
     * statement type.
     */
    boolean isBatchSupportedFor(int callerContext, String statementType) throws Exception;
    
    DBProcedures getCallableStatements() throws Exception;
    
    DBCallableStatement.Type[] getCallableStatementTypes() throws Exception;
    
    DBStatement createStatement() throws Exception;

    DBPreparedStatement prepareStatement(String sqlString) throws Exception;

    DBCallableStatement prepareCall(String sqlString) throws Exception;
    
    PrimaryKeys getPrimaryKeys(String tableName) throws Exception;
    
    ForeignKeys getForeignKeys(String tableName) throws Exception;
    
    UniqueKeys getUniqueKeys(String tableName) throws Exception;
    
    CheckConstraints getCheckConstraints(String tableName) throws Exception;
    
    NormalIndices getNormalIndices(String tableName) throws Exception;
    
    String[] getAllRelatedTableNames(String tableName) throws Exception;
    
    boolean isXAConnection() throws Exception;
    
    /**
     * The boolean result reports the create-if-absent outcome for the given table.
     */
    boolean createTableIfNotExists(String tableName, String tableTag, Columns columns, PrimaryKeys primaryKeys) throws Exception;
    
    void alterTable(String tableName, String targetTable, PrimaryKeys primaryKeys, ForeignKeys foreignKeys, UniqueKeys uniqueKeys, CheckConstraints check, NormalIndices index, Columns columns, int schemaType) throws Exception;
    
    BasicTableMetaInfo getBasicTableMetaInfo(String tableName) throws Exception;
    
    /**
     * The int parameters of these metadata methods are column positions in ResultSetMetaData,
     * which JDBC numbers from 1.
     */
    String getColumnName(ResultSetMetaData meta, int i) throws Exception;
    
    String getSQLType(int sqlType, ResultSetMetaData meta, int i) throws Exception;
    
    String getNativeType(ResultSetMetaData meta, int i) throws Exception;
    
    String getLength(ResultSetMetaData meta, int i) throws Exception;
    
    /**
     * Renders one column value of the current result-set row as a string, given block, row and
     * column position information.
     */
    String getValue(ResultSet rs, ResultSetMetaData meta, long currentBlockIndex, int selectSize, int blockSize, String xmlString, int sqlType, long rowIndex, int columnIndex) throws Exception;
    
    String getValidTableName(String tableName) throws Exception;
    
    JoinModel getJoinModel(String tableName, String operation, String query, boolean ignoreError) throws Exception;
    
    DatabaseConnection getConnection() throws Exception;
    
    /**
     * Gives plain JDBC access, unlike the wrapped statement types above.
     */
    Connection getRawConnection() throws Exception;
    
    ActionHolder getActionHolder() throws Exception;
    
    void rollback() throws Exception;
}
