/*
 * Supplies English templates for log and error messages about database connections, statements,
 * result sets and key or constraint lookups, as a ListResourceBundle. The keys come from constants
 * inherited from ConnectionResourceKeys. ListResourceBundle calls getContents to build its
 * key-to-string lookup, so each row of the table becomes one bundle entry.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Implementing ConnectionResourceKeys brings its constants into scope, which is how the table can
 * name them without qualification.
 */
public class LocalStrings extends ListResourceBundle implements ConnectionResourceKeys, Serializable {

    /**
     * Each row is a pair: the constant's key field, then its template. A template with
     * placeholders {0}, {1} and so on needs one argument per index when formatted. For example,
     * the auto-fix parameter failure text uses indices 0 to 4, so it takes five values: index,
     * JDBC type, native type, precision and the value.
     */
    public static final String[][] values = {
        {JDBC_CONNECT.key, "Establishing the new JDBC Connection... Connect URL:[{0}]"},
        {XA_CONNECT.key, "Establishing the new XA Connection..."},
        
        {CONNECTION_TYPE_DESCRIPTION_CONNECTION_TYPE_JDBC.key, "JDBC typed connection."},
        {CONNECTION_TYPE_DESCRIPTION_CONNECTION_TYPE_XA.key, "XA typed connection."},
        
        {CALLABLE_STATEMENT_SET_DBTYPE.key, "Database type, [{0}], is set for the callable statement."},
        {CALLABLE_STATEMENT_CLOSE_FAIL.key, "Closing CallableStatement failed."},
        {CALLABLE_RESULT_CLOSE_FAIL.key, "Closing ResultSet failed."},
        
        {PREPARED_STATEMENT_SET_DBTYPE.key, "DBType is set as [{0}]."},
        {PREPARED_STATEMENT_CLEAR_PARAMETERS.key, "Clearing parameter..."},
        {PREPARED_STATEMENT_CLOSE.key, "Closing statement..."},
        {PREPARED_STATEMENT_QUERY.key, "Preparing Query:[{0}]"},
        {PREPARED_STATEMENT_EXECUTE_QUERY.key, "Executing query..."},
        {PREPARED_STATEMENT_EXECUTE_UPDATE.key, "Updating the database table..."},
        {PREPARED_STATEMENT_SET_PARAM_FAILED.key, "Set parameter failed. [Index:{0} JDBCType:{1} NativeType:{2}] Value:[{3}]"},
        {PREPARED_STATEMENT_SET_AUTO_FIX_PARAM_FAILED.key, "Set parameter failed. [Index:{0} JDBCType:{1} NativeType:{2} Precision:{3}] Value:[{4}]"},
        {PREPARED_STATEMENT_CLOSE_FAIL.key, "Closing PreparedStatement failed."},
        
        {RESULT_GET_VALUE_FAILED.key, "Retrive the value failed. [RowID:{0} ColumnID:{1} Name:{2}]"},
        {RESULT_CLOSE_FAIL.key, "Closing ResultSet failed."},
        
        {STATEMENT_EXECUTE_UPDATE.key, "Execute Update:[{0}]"},
        {STATEMENT_EXECUTE_QUERY.key, "Execute Query:[{0}], Fetch Size : [{1}]"},
        {STATEMENT_CLOSE_FAIL.key, "Closing Statement failed."},
        
        {CONNECTION_EXCEPTION_DETERMINE_DB_TYPE.key, "Exception occured while trying to determine the database type."},
        {CONNECTION_GET_PRIMARY_KEYS.key, "Retrieving PrimayKeys."},
        {CONNECTION_GET_FOREIGN_KEYS.key, "Retrieving ForeignKeys."},
        {CONNECTION_GET_UNIQUE_KEYS.key, "Retrieving UniqueKeys."},
        {CONNECTION_GET_CHECK_CONSTRAINTS.key, "Retrieving CheckConstraints."},
        {CONNECTION_GET_NORMAL_INDICES.key, "Retrieving NormalIndices."},
        {CONNECTION_GET_RELATED_TABLE_NAMES.key, "Retrieving RelatedTableNames."},
        {CONNECTION_PREPARE_STATEMENT.key, "Prepareing Statement: [{0}]"},
        {CONNECTION_CALLABLE_STATEMENT.key, "Prepareing Procedure: [{0}]"},
        {CONNECTION_CLOSE_FAIL.key, "Connection close failed."}
    };

    /**
     * ListResourceBundle reads this array when it first builds its lookup table.
     */
    @Override
    public Object[][] getContents(){
        // Returns the shared static array itself rather than a copy.
        return values;
    }
}
