package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 *
 * A repository of the local String.
 */
public class LocalStrings extends ListResourceBundle implements ResourceKeys, Serializable {

    /**
     * Each row is a key and message pair; keys must be unique across the table, because a
     * duplicate key is a conflict that ListResourceBundle does not resolve in a defined way.
     */
    public static final String[][] values = {

        // connection type = JDBC
        { CONNECTION_TYPE_DESCRIPTION_CONNECTION_TYPE_JDBC.key,
            "JDBC typed connection."
        },

        // connection type = XA
        { CONNECTION_TYPE_DESCRIPTION_CONNECTION_TYPE_XA.key,
            "XA typed connection."
        },

        // set DBType
        { CALLABLE_STATEMENT_SET_DBTYPE.key,
            "Database type, [{0}], is set for the callable statement."
        },

        // Closing CallableStatement failed.
        { CALLABLE_STATEMENT_CLOSE_FAIL.key,
            "Closing CallableStatement failed."
        },

        // Closing ResultSet failed.
        { CALLABLE_RESULT_CLOSE_FAIL.key,
            "Closing ResultSet failed."
        },

        // Database type, [{0}], is set for the prepared statement.
        { PREPARED_STATEMENT_SET_DBTYPE.key,
            "DBType is set as [{0}]."
        },

        // [statement][clearParameters]
        { PREPARED_STATEMENT_CLEAR_PARAMETERS.key,
            "Clearing parameter..."
        },

        // [statement] close
        { PREPARED_STATEMENT_CLOSE.key,
            "Closing statement..."
        },

        // [statement] executeQuery
        { PREPARED_STATEMENT_EXECUTE_QUERY.key,
            "Executing query..."
        },

        // [statement] executeUpdate
        { PREPARED_STATEMENT_EXECUTE_UPDATE.key,
            "Updating the database table..."
        },

        // [statement] set parameter failed
        { PREPARED_STATEMENT_SET_PARAM_FAILED.key,
            "Set parameter failed. [Index:{0} JDBCType:{1} NativeType:{2}] Value:[{3}]"
        },

        // [statement] set parameter failed
        { PREPARED_STATEMENT_SET_AUTO_FIX_PARAM_FAILED.key,
            "Set parameter failed. [Index:{0} JDBCType:{1} NativeType:{2} Precision:{3}] Value:[{4}]"
        },

        // [statement] close
        { PREPARED_STATEMENT_CLOSE_FAIL.key,
            "Closing PreparedStatement failed."
        },

        // The number of result does not equel to the one of parameters.
        { PREPARED_STATEMENT_EXECUTE_BATCH_RESULT_DIFFERENT.key,
            "The size of result of executing batch is different from that of adding to batch. " + System.getProperty("line.separator","\n") +
                "add    : {0}" + System.getProperty("line.separator","\n") +
                "result : {1}"
        },

        // Retrive the value failed.
        { RESULT_GET_VALUE_FAILED.key,
            "Retrive the value failed. [RowID:{0} ColumnID:{1} Name:{2}]"
        },

        // Closing ResultSet failed.
        { RESULT_CLOSE_FAIL.key,
            "Closing ResultSet failed."
        },

        // Execute SQL Update
        { STATEMENT_EXECUTE_UPDATE.key,
            "Execute Update:[{0}]"
        },

        // Execute SQL Query
        { STATEMENT_EXECUTE_QUERY.key,
            "Execute Query:[{0}]"
        },

        // Closing Statement failed.
        { STATEMENT_CLOSE_FAIL.key,
            "Closing Statement failed."
        },

        // Exception occured while trying to determine the database type.
        { CONNECTION_EXCEPTION_DETERMINE_DB_TYPE.key,
            "Exception occured while trying to determine the database type."
        },

        // Retrieveing PrimayKeys
        { CONNECTION_GET_PRIMARY_KEYS.key,
            "Retrieving PrimayKeys."
        },

        // Retrieveing ForeignKeys
        { CONNECTION_GET_FOREIGN_KEYS.key,
            "Retrieving ForeignKeys."
        },

        // Retrieveing UniqueKeys
        { CONNECTION_GET_UNIQUE_KEYS.key,
            "Retrieving UniqueKeys."
        },

        // Retrieveing CheckConstraints
        { CONNECTION_GET_CHECK_CONSTRAINTS.key,
            "Retrieving CheckConstraints."
        },

        // Retrieveing NormalIndices
        { CONNECTION_GET_NORMAL_INDICES.key,
            "Retrieving NormalIndices."
        },

        // Retrieveing RelatedTableNames
        { CONNECTION_GET_RELATED_TABLE_NAMES.key,
            "Retrieving RelatedTableNames."
        },

        // Prepareing Statement
        { CONNECTION_PREPARE_STATEMENT.key,
            "Prepareing Statement: [{0}]"
        },

        // Prepareing Procedure
        { CONNECTION_CALLABLE_STATEMENT.key,
            "Prepareing Procedure: [{0}]"
        },

        // This operation requires to specify extraction type such as FETCH_ALL, FETCH_MATCHED, etc....
        {OPERATION_TYPE_DESCRIPTION_EXTRACTION_TYPE.key ,
            "Specify a retrieval method."
        },

        // Please determine how to put data to the specified connection.
        {OPERATION_TYPE_DESCRIPTION_PUT_MODE.key ,
            "Specify the put mode."
        },

        // The operation could not complete normally.
        {OPERATION_PROCESS_FAILED.key ,
            "Process failed."
        },

        // Determine which connection type, JDBC or XA, is used.
        {CONNECTION_TYPE_DESCRIPTION.key ,
            "Please select connection type."
        },

        // Failed to reconnect to the connected database.
        {CONNECTION_CHECK_AVAILABILITY_FAILED.key,
            "Connection is nolonger available."
        },

        // Connection was established.
        {CONNECTION_ESTABLISHED.key,
            "Connection to database was established."
        },


        // Examples:
        {CONSTRAINT_EXAMPLES.key,
            "[Examples]"
        },

        // Enter a url to connect to DBMS here.
        {CONSTRAINT_SERVICE_DESCRIPTION.key,
            "Specify the URL to connect to DBMS."
        },

        // Enter a DatabaseName to connect to DBMS here.
        {CONSTRAINT_DBNAME_DESCRIPTION.key,
            "Specify the DatabaseName to connect."
        },

        // Enter the userID to login to DBMS here.
        {CONSTRAINT_USER_DESCRIPTION.key,
            "Specify the database user name to login."
        },

        // Enter the password to login to DBMS for the user here.
        {CONSTRAINT_PASSWORD_DESCRIPTION.key,
            "Specify the password for specified user."
        },

        // Select a driver type for the service to connect to.
        {CONSTRAINT_JDBC_DRIVER_DESCRIPTION.key,
            "Please select driver type."
        },

        // JDBCProxyServer
        {CONSTRAINT_JDBC_DRIVER_JDBC_PROXY_DESCRIPTION.key,
            "This is a driver to connect to DBMS via JDBCProxyServer."
        },

        // JDBC-ODBC Bridge
        {CONSTRAINT_JDBC_DRIVER_JDBC_ODBC_DESCRIPTION.key,
            "This is a driver to connect to DBMS via ODBC."
        },

        // Supports local transaction?
        {CONSTRAINT_TX_SUPPORTS_DESCRIPTION.key,
            "Please specify if the local transaction should be supported."
        },

        // Table Name List
        {CONSTRAINT_TABLE_LIMIT_DESCRIPTION.key,
            "Specify the table number limitation." + System.getProperty("line.separator","\n") +
            "- <*> No limitation. A complete table name list ." + System.getProperty("line.separator","\n") +
            "- <0> A empty table name list."
        },

        // XA DataSource Class Name
        {CONSTRAINT_XA_DATASOURCE_CLASS_NAME_DESCRIPTION.key,
            "Please specify the XA datasource full class name. " + System.getProperty("line.separator","\n") +
            "This is a database JDBC driver specific value." + System.getProperty("line.separator","\n") +
            "If you don't know the value, please consult your JDBC driver vendor."
        },

        // Load Stored Procedure?
        {CONSTRAINT_LOAD_STORED_PROCEDURE_DESCRIPTION.key,
            "Please specify if Stored Procedure should be used."
        },


        // Here is the SQL to create the table[[0]]:[[1]]
        { GENERATOR_SQL_CREATE_TABLE.key,
            "The SQL to create the table[{0}]:{1}"
        },

        // Failed to convert a String, representing the data scale, to a long value. Scale:[[0]] Will use 0 instead
        { GENERATOR_FAILED_CONVERT_STRING_2_SCALE_USE_ZERO_INSTEAD.key,
            "Failed to convert a String, representing the data scale, to a long value. Scale:{0} Will use 0 instead."
        },

        // Failed to convert a String, representing the data precsion, to a long value. Precision:[[0]] Will use the default database precision instead
        { GENERATOR_FAILED_CONVERT_STRING_2_LONG_USE_DEFAULT_PRECISION.key,
            "Failed to convert a String, representing the data precsion, to a long value. Precision:{0} Will use the default database precision instead."
        },

        // Failed to close a byte stream retireved from the Database.
        { ACTION_GET_RESULT_VALUE_CLOSING_BYTE_STREAM_FAIL.key,
            "Failed to close a byte stream retireved from the Database." + System.getProperty("line.separator","\n") +
            "Error ignored. "
        },

        // Failed to close a character stream retrieved from the Database.
        { ACTION_GET_RESULT_VALUE_CLOSING_CHAR_STREAM_FAIL.key,
            "Failed to close a character stream retrieved from the Database." + System.getProperty("line.separator","\n") +
            "Error ignored. "
        },

        // Exception occured while trying to get the database product name.
        { ACTION_GET_DB_TYPE_ERROR_GET_DB_PROCUCT_NAME.key,
            "Exception occured while trying to get the database product name."
        },

        { ACTION_CREATE_TABLE_IF_NOT_EXIST_CREATE_TABLE.key,
            "Creating the database table..."
        },

        { ACTION_CREATE_TABLE_IF_NOT_EXIST_SOURCE_DB_TYPE.key,
            "The source database type is {0}."
        },

        { ACTION_CREATE_TABLE_IF_NOT_EXIST_TARGET_DB_TYPE.key,
            "The target database type is {0}."
        },

        { ACTION_CREATE_TABLE_IF_NOT_EXIST_DB_PV.key,
            "The target database product version is {0}."
        },

        { ACTION_CREATE_GET_RESULT_VALUE_OTHER_TYPE_RETRIEVE.key,
            "JDBC SQL type, [{0}], encountered." + System.getProperty("line.separator","\n") +
            "Will retrieve as a character String. The Native SQL Type is: [{1}]."
        },

        { ACTION_CREATE_SET_PREP_STAT_PARAM_OTHER_TYPE_SET.key,
            "JDBC SQL type, [{0}], encountered." + System.getProperty("line.separator","\n") +
            "Will set as a character String parameter. The Native SQL Type is: [{1}]."
        },

        { CONNECTION_CLOSE_FAIL.key,
            "Connection close failed."
        }

    };

    /**
     * Returns the contents of this ListResourceBundle
     *
     * @return the contents
     */
    @Override
    public Object[][] getContents() {
        // This returns the shared array itself rather than a copy.
        return values;
    }
}
