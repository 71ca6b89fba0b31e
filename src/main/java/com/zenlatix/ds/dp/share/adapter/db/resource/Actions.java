/*
 * Declares the pluggable steps a database adapter is built from: metadata lookups, name escaping,
 * parameter binding, result reading, batching rules and connection setup. Most nested interfaces
 * carry a single run method, so each database can supply its own behavior one step at a time. The
 * resource factory hands these out through getters. Wrappers such as DBConnectionImpl and
 * DBCallableStatementImpl fetch a strategy on each call and pass it what it needs, usually the raw
 * JDBC connection or statement, the resource and its configuration. Apart from a few constants,
 * nothing here holds values.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.compat.ForeignKeys;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.share.adapter.db.sql.JoinModel;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.XAConnection;

/**
 * Nested interfaces of an interface are implicitly public and static, so each can be implemented
 * on its own without implementing Actions. The single-method ones can also be written as lambdas.
 */
public interface Actions {

    public static interface GetDatabaseCodepage {
        /**
         * Takes the wrapped DBConnection rather than a raw JDBC Connection, unlike the metadata
         * lookups further down.
         */
        public String run(DBConnection con) throws Exception;
    }

    public static interface CreateProcedureOutputValues {
        /**
         * Output and input value tables come from separate strategies fed the same declared
         * parameter array, so an implementation can treat the two directions differently.
         */
        public String[][] run(DBProcedureParameter[] declareParams);
    }

    public static interface CreateProcedureInputValues {
        public String[][] run(DBProcedureParameter[] declareParams);
    }

    public static interface ToCallableOutputDSTypes {
        /**
         * DBConnectionImpl.toCallableOutputDSTypes passes the call parameters straight through and
         * returns this int array unchanged.
         */
        public int[] run(DBProcedureParameter[] callParameters);
    }

    public static interface RollbackIfSQLExceptionOccurred {
        /**
         * Takes no arguments, so the answer depends only on which implementation the factory
         * supplies. DBConnectionImpl.isRollbackIfSQLExceptionOccurred returns it as is.
         */
        public boolean run();
    }

    public static interface GetResultSetConcurrency {
        /**
         * Receives the resource context, while the sibling GetResultSetType strategy takes
         * nothing.
         */
        public int run(ResourceContext context) throws Exception;
    }

    /**
     * GetResultSetType
     *
     */
    public static interface GetResultSetType {
        public int run() throws Exception;
    }

    /**
     * EscapeTableColumnName
     *
     */
    public static interface EscapeTableColumnName {
        /**
         * Reached through DBConnectionImpl.escapeTableColumnName, which passes the column name
         * through unchanged.
         */
        public String run(String tableColunmName) throws Exception;
    }

    /**
     * UppercaseTableNameIfNecessary
     *
     */
    public static interface UppercaseTableNameIfNecessary {
        public String run(String tableName) throws Exception;
    }

    /**
     * ToProperSQLException
     *
     */
    public static interface ToProperSQLException {
        /**
         * Returns the exception instead of throwing it, so the caller decides when to throw the
         * converted result. A failure inside the conversion itself may still throw.
         */
        public Exception run(SQLException e, DBResourceImpl resource)
                throws Exception;
    }

    /**
     * CheckWhetherTableNameEscaped
     *
     */
    public static interface CheckWhetherTableNameEscaped {
        /**
         * Answers the same question as EscapeTableName.isTableNameEscaped, but as a standalone
         * single-method interface.
         */
        public boolean isTableNameEscaped(String tableName);
    }

    /**
     * EscapeTableName
     *
     */
    public static interface EscapeTableName {
        /**
         * DBConnectionImpl.escapeTableName calls only this method of the three. The stripping side
         * is reached through DBConnectionImpl.removeEscapeString.
         */
        public String escape(String tableName) throws Exception;

        public boolean isTableNameEscaped(String tableName);

        /**
         * Declares no checked exception, unlike escape, which is why
         * DBConnectionImpl.removeEscapeString can call it without a throws clause.
         */
        public String removeEscapeString(String tableName);
    }

    /**
     * CheckTableExistence
     *
     */
    public static interface CheckTableExistence {
        public boolean run(String tableName, DBResourceImpl resource)
                throws Exception;
    }

    /**
     * GetInparameterValueStrings
     *
     */
    public static interface GetInparameterValueStrings {
        public String[] run(ColumnObject[] incolumns, Object[] objs)
                throws Exception;
    }

    public static interface GetClearParameters {
        /**
         * DBCallableStatementImpl.clearParameters hands its CallableStatement here, which fits
         * because CallableStatement extends PreparedStatement.
         */
        public void run(PreparedStatement ps) throws SQLException;
    }

    /**
     * GetTableStructureQuery
     *
     */
    public static interface GetTableStructureQuery {
        public String run(String tableName) throws Exception;
    }

    /**
     * DoAfterExecuted
     *
     */
    public static interface DoAfterExecuted {
        /**
         * Receives the row, column, type and value record that SetPreparedStatementParam returns
         * after binding.
         */
        public void run(DBExecutedValue value) throws Exception;
    }

    /**
     * SetPreparedStatementParam
     *
     */
    public static interface SetPreparedStatementParam {
        /**
         * The returned DBExecutedValue carries rowID, index, jdbcType and value, as built by
         * DBExecutedValueFactory.create. DBCallableStatementImpl.setParamTypes looks up one
         * implementation per parameter type, so position i of the type array uses action i.
         */
        public DBExecutedValue run(PreparedStatement ps, int rowID, int index,
                int jdbcType, Object value, DBResourceImpl resource)
                throws Exception;
    }

    /**
     * GetFetchSize: the fetch size a database's resource gives for reading results; -1 when it
     * gives none.
     *
     */
    public static interface GetFetchSize {

        public int run() throws Exception;
    }

    /**
     * GetBatchSize
     *
     */
    public static interface GetBatchSize {

        /**
         * Takes the JDBC type, so the batch size can differ from one column type to another.
         */
        public int run(int jdbcType, DBResourceImpl resource) throws Exception;
    }

    /**
     * IsBatchSupportedFor
     *
     */
    public static interface IsBatchSupportedFor {

        /**
         * DBCallableStatementImpl.setParamTypes asks this for each type until one answers false.
         * Batching is enabled for the statement only if every type answers true.
         */
        public boolean run(int jdbcType, DBResourceImpl resource)
                throws Exception;
    }

    /**
     * GetResultColumnLength
     *
     */
    public static interface GetResultColumnLength {
        /**
         * ResultSetMetaData numbers columns from 1, and columnIndex here and i in the getters
         * below follow that numbering. Length comes back as a String, while precision and scale
         * come back as int.
         */
        public String run(ResultSetMetaData meta, int columnIndex,
                DBResourceImpl resource) throws Exception;
    }

    /**
     * GetResultValue
     *
     */
    public static interface GetResultValue {
        /**
         * Gets the column's type name, precision, scale and nullability as separate arguments next
         * to the metadata itself, together with the row and column position being read.
         */
        public Object run(ResultSet rs, ResultSetMetaData meta, int rowID,
                int index, int type, String jdbcTypeName, int precision,
                int scale, int nullable, DBResourceImpl resource)
                throws Exception;
    }

    /**
     * GetResultColumnNullable
     *
     */
    public static interface GetResultColumnNullable {
        public int run(ResultSetMetaData meta, int i, DBResourceImpl resource)
                throws Exception;
    }

    /**
     * GetResultColumnScale
     *
     */
    public static interface GetResultColumnScale {
        public int run(ResultSetMetaData meta, int i, DBResourceImpl resource)
                throws Exception;
    }

    /**
     * GetResultColumnPrecision
     *
     */
    public static interface GetResultColumnPrecision {
        public int run(ResultSetMetaData meta, int i, DBResourceImpl resource)
                throws Exception;
    }

    /**
     * GetResultColumnNativeType
     *
     */
    public static interface GetResultColumnNativeType {
        public String run(ResultSetMetaData meta, int i, DBResourceImpl resource)
                throws Exception;
    }

    /**
     * GetResultColumnJDBCType
     *
     */
    public static interface GetResultColumnJDBCType {
        public int run(ResultSetMetaData meta, int i, DBResourceImpl resource)
                throws Exception;
    }

    /**
     * GetResultColumnName
     *
     */
    public static interface GetResultColumnName {
        public String run(ResultSetMetaData meta, int i, DBResourceImpl resource)
                throws Exception;
    }

    /**
     * GetUniqueKeys
     *
     */
    public static interface GetUniqueKeys {
        /**
         * Returns the unique-key column names of the named table, read through the raw JDBC
         * connection with the resource and its configuration.
         */
        public String[] run(Connection con, DBResourceImpl resource,
                ResourceConfiguration config, String tableName)
                throws Exception;
    }

    /**
     * GetPrimaryKeys
     *
     */
    public static interface GetPrimaryKeys {
        /**
         * Same inputs as GetUniqueKeys. It is reached through DBConnectionImpl.getPrimaryKeys with
         * the table name passed through.
         */
        public String[] run(Connection con, DBResourceImpl resource,
                ResourceConfiguration config, String tableName)
                throws Exception;
    }

    /**
     * GetCallableOutputValue
     *
     */
    public static interface GetCallableOutputValue {

        /**
         * Called by the deprecated DBCallableStatementImpl.getValue, which has no JDBC type name
         * to pass.
         */
        public Object run(int rowID, int index, int jdbcType,
                CallableStatement cstmt) throws Exception;

        /**
         * Called by the current DBCallableStatementImpl.getValue, which passes the type name as
         * well as the type code.
         */
        public Object run(int rowID, int index, int jdbcType,
                String jdbcTypeName, CallableStatement cstmt) throws Exception;
    }

    /**
     * GetJoinModel
     *
     */
    public static interface GetJoinModel {
        /**
         * Unlike most lookups here it receives no Connection. DBConnectionImpl.getJoinModel passes
         * its own arguments straight through, together with the resource.
         */
        public JoinModel run(DBResourceImpl resource, String joinTableName,
                String leftTableColumn, String rightTableColumn, boolean leftOuter,
                boolean joinKey) throws Exception;
    }

    /**
     * GetSchema
     *
     */
    public static interface GetSchema {
        public String run(Connection con, DBResourceImpl resource,
                ResourceConfiguration config, String tableName)
                throws Exception;
    }

    /**
     * GetForeignKeys
     *
     */
    public static interface GetForeignKeys {
        public ForeignKeys run(Connection con, DBResourceImpl resource,
                ResourceConfiguration config, String tableName)
                throws Exception;
    }

    /**
     * GetDatabaseType
     *
     */
    public static interface GetDatabaseType {
        public String run(Connection con, DBResourceImpl resource,
                ResourceConfiguration config) throws Exception;
    }

    /**
     * GetDatabaseCatalog
     *
     */
    public static interface GetDatabaseCatalog {
        public String run(Connection con, DBResourceImpl resource,
                ResourceConfiguration config) throws Exception;
    }

    /**
     * GetProcedureParameters
     *
     */
    public static interface GetProcedureParameters {
        /**
         * Being an interface field, this is implicitly public, static and final, so the value 100
         * is one fixed constant for every implementation.
         */
        public int procedureParametersLimit = 100;

        /**
         * DBConnectionImpl.getProcedureParameters caches the returned array on the resource under
         * the procedure name and calls this only on a cache miss.
         */
        public DBProcedureParameter[] run(Connection con,
                DBResourceImpl resource, ResourceConfiguration config,
                String spName) throws Exception;
    }

    /**
     * GetProcedureNames
     *
     */
    public static interface GetProcedureNames {
        public static final String PROPERTY_KEY_DEFAULT_LIMIT_LENGTH = "action.getprocedurenames";
        /**
         * Default cap of 500 procedure names. NOT_LIMIT_VALUE, -1, stands for no cap.
         */
        public static final int DEFAULT_LIMIT_VALUE = 500;
        public static final int NOT_LIMIT_VALUE = -1;
        /**
         * DBConnectionImpl.getProcedureNames passes the resource's limitProceduresLength as
         * PROCEDURES_LIMIT.
         */
        public String[] run(Connection con, DBResourceImpl resource,
                ResourceConfiguration config, int PROCEDURES_LIMIT)
                throws Exception;
    }

    /**
     * GetColumnObjects
     *
     */
    public static interface GetColumnObjects {
        public ColumnObject[] run(Connection con, DBResourceImpl resource,
                ResourceConfiguration config) throws Exception;
    }

    /**
     * GetTableNames
     *
     */
    public static interface GetTableNames {
        public static final String PROPERTY_KEY_DEFAULT_LIMIT_LENGTH = "action.gettablenames";
        public static final int DEFAULT_LIMIT_VALUE = 500;
        /**
         * DBConnectionImpl.searchTableName passes this -1, so search results are not capped.
         * getTableNames passes the resource's configured limit instead.
         */
        public static final int NOT_LIMIT_VALUE = -1;

        /**
         * tableNameLikeValue is null when DBConnectionImpl.getTableNames lists tables, and holds
         * the search text when searchTableName runs.
         */
        public DBTableName[] run(Connection con, DBResourceImpl resource,
                ResourceConfiguration config, String tableNameLikeValue,
                int TABLES_LIMIT) throws Exception;
    }

    /**
     * CheckConnAvailability
     *
     */
    public static interface CheckConnAvailability {
        /**
         * Returns nothing and reports an unusable connection only by throwing.
         * CheckConnAvailabilityByExecStatement implements it by running a query, and skips the
         * check when that query is null or empty.
         */
        public void run(Connection con, DBResourceImpl resource)
                throws Exception;
    }

    /**
     * GetDatabaseMajorVersionAction
     *
     */
    public static interface GetDatabaseMajorVersionAction {
        public String run(Connection con, DBResourceImpl resource)
                throws Exception;
    }

    /**
     * GetXAConnection
     *
     */
    public static interface GetXAConnection {
        /**
         * XA connections are obtained through XAConnectionResourceFactory, while the plain JDBC
         * strategies below go through JDBCConnectionResourceFactory.
         */
        public XAConnection run(ResourceConfiguration config,
                ResourceContext context, XAConnectionResourceFactory factory)
                throws Exception;
    }

    /**
     * ToConnectionInfo
     *
     */
    public static interface ToConnectionInfo {
        /**
         * The Properties built here, the URL from ToConnectionURL and the Driver from GetDriver
         * match the inputs of java.sql.Driver.connect(url, info).
         */
        public Properties run(ResourceConfiguration config,
                ResourceContext context, JDBCConnectionResourceFactory factory)
                throws Exception;
    }

    /**
     * ToConnectionURL
     *
     */
    public static interface ToConnectionURL {
        public String run(ResourceConfiguration config, ResourceContext context,
                JDBCConnectionResourceFactory factory) throws Exception;
    }

    /**
     * GetDriver
     *
     */
    public static interface GetDriver {

        public Driver run(ResourceConfiguration config, ResourceContext context,
                JDBCConnectionResourceFactory factory) throws Exception;
    }
}
