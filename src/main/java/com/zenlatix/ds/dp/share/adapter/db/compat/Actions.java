/*
 * Declares one single-method callback interface per database-dependent operation: reading column
 * metadata and values, binding statement parameters, discovering keys, constraints and indices,
 * creating and altering tables, and building connections. Each can be supplied separately, for
 * instance as a lambda, so one database's behaviour is a set of these implementations. Most
 * receive the same ActionHolder, ResourceConfiguration and live Connection, passed through by the
 * caller. Every run method declares throws Exception, so callers must handle or propagate checked
 * failures.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;

public interface Actions
{
    public interface GetColumnPrecision
    {
        /**
         * Column indexes across these metadata callbacks are JDBC 1-based positions in
         * ResultSetMetaData; precision comes back as long, the width BaseDBCallableResult keeps
         * and later hands to value reading.
         */
        long run(ResultSetMetaData meta, int column, ActionHolder holder, Connection conn) throws Exception;
    }

    public interface GetColumnScale
    {
        int run(ResultSetMetaData meta, int column, ActionHolder holder, Connection conn) throws Exception;
    }

    public interface GetResultColumnName
    {
        String run(ResultSetMetaData meta, int column, ActionHolder holder, Connection conn) throws Exception;
    }

    public interface GetResultSQLType
    {
        /**
         * The leading int is the JDBC type code from ResultSetMetaData.getColumnType;
         * BaseDBCallableResult passes it with the metadata and column index and caches the
         * returned name per column.
         */
        String run(int type, ResultSetMetaData meta, int column, ActionHolder holder, Connection conn) throws Exception;
    }

    public interface GetResultNativeType
    {
        String run(ResultSetMetaData meta, int column, ActionHolder holder, Connection conn) throws Exception;
    }

    public interface GetResultLength
    {
        String run(ResultSetMetaData meta, int column, ActionHolder holder, Connection conn) throws Exception;
    }

    public interface GetResultValue
    {
        /**
         * Every value is returned as a String. Type, native type, scale, precision and the
         * isNullable code (0 no nulls, 1 nullable, 2 unknown) arrive already read, in the same
         * order BaseDBCallableResult hands them to its connection's getValue, so an implementation
         * need not re-read them for each row.
         */
        String run(ResultSet result, ResultSetMetaData meta, long rowIndex, int column, int type, String nativeType, int scale, long precision, int nullable, ActionHolder holder, ResourceConfiguration configuration, Connection conn) throws Exception;
    }

    public interface SetPreparedStatementParam
    {
        /**
         * parameterIndex is the 1-based JDBC placeholder position, separate from rowIndex; length
         * arrives as a String, like GetResultLength's result, while precision is a long.
         */
        void run(PreparedStatement statement, long rowIndex, int parameterIndex, int type, String nativeType, String length, long precision, ActionHolder holder, ResourceConfiguration configuration, Connection conn) throws Exception;
    }

    public interface GetJoinModel
    {
        /**
         * isForOuterJoinQuery lets one callback serve outer-join queries as well as other joins,
         * chosen per call.
         */
        JoinModel run(ActionHolder holder, String sourceTableName, String lookupTableName, String joinColumnName, boolean isForOuterJoinQuery) throws Exception;
    }

    public interface GetTableStructureQuery
    {
        String run(String tableName) throws Exception;
    }

    public interface GetDatabaseCatalog
    {
        String run(ActionHolder holder, ResourceConfiguration configuration, Connection conn) throws Exception;
    }

    public interface GetSchema
    {
        /**
         * Takes a catalog, such as GetDatabaseCatalog's result, so the catalog must be known
         * before the schema is asked for.
         */
        String run(ActionHolder holder, ResourceConfiguration configuration, Connection conn, String catalog) throws Exception;
    }

    public interface GetRowID
    {
        String run(ResultSet resultSet, ActionHolder holder, Connection conn) throws Exception;
    }

    public interface GetCreateTableSQLGenerator
    {
        /**
         * Arguments run catalog, schema, then table name, narrowing from the widest scope to the
         * single table.
         */
        CreateTableSQLStatementGenerator run(ActionHolder holder, Connection conn, String catalog, String schema, String tableName) throws Exception;
    }

    public interface GetUniqueKeys
    {
        UniqueKeys run(String tableName, ActionHolder holder, ResourceConfiguration configuration, Connection conn) throws Exception;
    }

    public interface GetCheckConstraints
    {
        CheckConstraints run(String tableName, ActionHolder holder, ResourceConfiguration configuration, Connection conn) throws Exception;
    }

    public interface GetNormalIndices
    {
        NormalIndices run(String tableName, ActionHolder holder, ResourceConfiguration configuration, Connection conn) throws Exception;
    }

    public interface AlterTableStructure
    {
        /**
         * Values for the mode argument of run, which receives all five key and constraint sets in
         * one call.
         */
        int ADD_PRI_UNI = 1;
        int ADD_FOREIGN_CHECK_INDEX = 2;

        void run(String catalog, String tableName, PrimaryKeys primaryKeys, ForeignKeys foreignKeys, UniqueKeys uniqueKeys, CheckConstraints checkConstraints, NormalIndices normalIndices, ActionHolder holder, ResourceConfiguration configuration, Connection conn, int mode) throws Exception;
    }

    public interface CreateTableIfNotExists
    {
        /**
         * Receives both the Columns and the PrimaryKeys, so the key definition is at hand when the
         * table is created.
         */
        boolean run(String catalog, String tableName, Columns columns, PrimaryKeys keys, ActionHolder holder, ResourceConfiguration configuration, Connection conn) throws Exception;
    }

    public interface CheckTableExistence
    {
        boolean run(String tableName, ActionHolder holder, ResourceConfiguration configuration, Connection conn) throws Exception;
    }

    public interface GetPrimaryKeys
    {
        PrimaryKeys run(String targetTableName, ActionHolder holder, ResourceConfiguration configuration, Connection conn) throws Exception;
    }

    public interface GetForeignKeys
    {
        /**
         * Looked up per catalog rather than per table, unlike the primary, unique, check and index
         * lookups, which each take a table name.
         */
        ForeignKeys run(ActionHolder holder, ResourceConfiguration configuration, Connection conn, String catalog) throws Exception;
    }

    public interface EscapeTableNameAction
    {
        /**
         * This and the next callback, like GetTableStructureQuery, see only the name string: no
         * holder, configuration or connection.
         */
        String run(String tableName) throws Exception;
    }

    public interface UppercaseTableNameIfNecessaryAction
    {
        String run(String targetTableName) throws Exception;
    }

    public interface GetAllRelatedTableNames
    {
        String[] run(String tableName, ActionHolder holder, ResourceConfiguration configuration, Connection conn) throws Exception;
    }

    public interface IsBatchSupportedFor
    {
        /**
         * Decides from the JDBC type code and native type alone, with no connection.
         */
        boolean run(int type, String nativeType) throws Exception;
    }

    public interface GetBatchSize
    {
        /**
         * Unlike the other callbacks it also gets the DataProcessingModuleContext.
         */
        int run(ActionHolder holder, ResourceConfiguration configuration, Connection conn, DataProcessingModuleContext moduleCtx) throws Exception;
    }

    // For CompatOCIDatabaseConnectionFactory
    public interface OCIToConnectionURL
    {
        /**
         * Each OCI callback receives the factory instance as cls, alongside configuration and
         * resource context, and no ActionHolder.
         */
        String run(ResourceConfiguration configuration, ResourceContext ctx, CompatOCIDatabaseConnectionFactory cls) throws Exception;
    }

    public interface OCIToConnectionInfo
    {
        Properties run(ResourceConfiguration configuration, ResourceContext ctx, CompatOCIDatabaseConnectionFactory cls) throws Exception;
    }

    public interface OCIGetDriver
    {
        Driver run(ResourceConfiguration configuration, ResourceContext ctx, CompatOCIDatabaseConnectionFactory cls) throws Exception;
    }

    public interface GetCallableStatementDataTypeHandler
    {
        CallableStatementDataTypeHandler run() throws Exception;
    }

    public interface OCIIsXAConnection
    {
        boolean run(ResourceConfiguration configuration, ResourceContext ctx, CompatOCIDatabaseConnectionFactory cls) throws Exception;
    }

    public interface GetToConnectionURL
    {
        String run(ActionHolder holder, ResourceConfiguration configuration) throws Exception;
    }

    public interface GetDriverName
    {
        String run(ActionHolder holder, ResourceConfiguration configuration) throws Exception;
    }

    public interface GetCallableStatements
    {
        DBProcedures run(ActionHolder holder, ResourceConfiguration configuration, Connection conn) throws Exception;
    }

    public interface GetCallableStatementTypes
    {
        DBCallableStatement.Type[] run(ActionHolder holder, ResourceConfiguration configuration, Connection conn) throws Exception;
    }

    public interface GetTableNames
    {
        String[] run(ActionHolder holder, ResourceConfiguration configuration, Connection conn) throws Exception;
    }

    public interface GetDatabaseName
    {
        String run(ActionHolder holder, ResourceConfiguration configuration, Connection conn) throws Exception;
    }

    public interface CheckConnAvailability
    {
        /**
         * Returns nothing, so an unavailable connection can only be reported by throwing.
         */
        void run(ActionHolder holder, ResourceConfiguration configuration, Connection conn) throws Exception;
    }

    public interface GetDatabaseMajorVersionAction
    {
        String run(ActionHolder holder, Connection conn) throws Exception;
    }

    public interface GetDBType
    {
        String run(ActionHolder holder, Connection conn) throws Exception;
    }

    public interface ToProperSQLException
    {
        /**
         * Returns an SQLException instead of throwing one, leaving the throw to the caller.
         */
        SQLException run(SQLException exception, ActionHolder holder, ResourceConfiguration configuration, Connection conn) throws Exception;
    }
}
