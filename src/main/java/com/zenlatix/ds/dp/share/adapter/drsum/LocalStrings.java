/*
 * Supplies the English texts for the keys declared through LocalKeys as a ListResourceBundle. Each
 * row of the static table pairs a constant's key string with its text, and getContents hands that
 * table to the bundle machinery, which builds its lookup from it. The texts cover prompts and
 * titles for the reporting-server and EA-server properties, validation and error messages, and log
 * lines for table reads, writes, queries, truncation and transactions. Numbered placeholders such
 * as {0} are left for whoever formats the fetched string. The platform line separator is spliced
 * into the multi-line help texts once, when the class is initialised.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * バンドルの実装 ローカルメッセージ定義を読込む.
 * 
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable {

	/**
	 * Each inner array is a two-element {key, text} row, where the key is the key string carried
	 * by a LocalKeys constant. Row order does not matter for lookup, because ListResourceBundle
	 * copies the rows into a map on first use. If two constants carry the same key string, the
	 * later row overwrites the earlier one. A null key or text makes that first load throw
	 * NullPointerException. As a worked example, PUT_TABLE_DATA_COLUMN_COUNT_MISMATCH expects its
	 * arguments as (row, actual length, defined length): formatting it with 3, 4, 5 yields
	 * "Although defined column length was [5], input xml has a column whose length was [4] at [3]
	 * row."
	 */
	public static final String[][] values = { {

		PROP_DRSUM_REPORTING_SERVER.key, "Please specify a Dr.Sum Reporting Server name.  Example: drsumserver"
	}, {

		PROP_REPORTING_PORT.key, "Please specify a port of Dr.Sum Reporting Server."
	}, {

		PROP_REPORTING_USER.key, "Please specify a user name."
	}, {

		PROP_REPORTING_PASSWORD.key, "Plese specify a password."
	}, {

		PROP_HTTP_PROTOCOL.key, "Please choose 'HTTP' or 'HTTPS'."
	}, {

		PROP_DRSUM_REPORTING_CONTEXT_NAME.key, "Plese specify a name of context."
	}, {

		PROP_DRSUM_REPORT_DEFINE_FILE_NAME.key, "Plese specify a name of definition file."
	}, {

		PROP_DOWNLOAD_FILE_TYPE.key, "Please input the type of file."
	}, {

		PROP_DOWNLOAD_FILE_NAME.key, "Please input the name of file."
	}, {

		MSG_FILE_IS_DIRECTORY.key, "The specified file \"{0}\" is a directory."
	}, {

		MSG_FILE_NOT_FOUND.key, "The specified file \"{0}\" is not found."
	}, {

		MSG_PATH_NOT_FOUND.key, "The specified path \"{0}\" is not found."
	}, {

		PROP_TITLE_REPORTING_USER.key, "User"
	}, {

		PROP_TITLE_REPORTING_PASSWORD.key, "Password"
	}, {

		PROP_TITLE_REPORTING_SERVER.key, "Dr.Sum Reporting Server"
	}, {

		PROP_TITLE_REPORTING_PORT.key, "Port"
	}, {

		PROP_TITLE_REPORTING_DEFINEFILE_NAME.key, "Define File Name"
	}, {

		PROP_TITLE_REPORTING_CONTEXT_NAME.key, "Context Name"
	}, {

		PROP_TITLE_REPORTING_DOWNLOADFILE_TYPE.key, "The Type of Download's File"
	}, {

		PROP_TITLE_REPORTING_DOWNLOADFILE_NAME.key, "The Name of Download's File"
	}, {

		PROP_TITLE_REPORTING_OUTPUT_TYPE.key, "The Type of Output"
	}, {

		PROP_TITLE_REPORTING_DRILLTHROUGH.key, "Drillthrough"
	}, {

		PROP_TITLE_DRSUMEA_SERVER.key, "Dr.Sum EA Server"
	}, {

		PROP_TITLE_DRSUMEA_PORT.key, "Port"
	}, {

		PROP_TITLE_DRSUMEA_PASSWORD.key, "Password"
	}, {

		PROP_TITLE_DRSUMEA_USER.key, "User"
	}, {

		PROP_TITLE_DRSUMEA_DATABASE.key, "Database"
	}, {

		PROP_TITLE_REPORTING_CONDITION_TAB.key, "Set up the condition"
	}, {

		PROP_TITLE_REPORTING_CONDITION_LABEL.key, "Condition"
	}, {

		PROP_TITLE_REPORTING_CONDITION_NAME.key, "The name of condition"
	}, {

		PROP_TITLE_REPORTING_CONDITION_DESC.key, "Specify the name of condition."
	}, {

		PROP_TITLE_REPORTING_CONDITION_VALUE.key, "The value of condition"
	}, {

		PROP_TITLE_REPORTING_CONDITION_OUTPUT_TYPE.key, "The output of screen"
	}, {

		PROP_TITLE_REPORTING_CONDITION_ISJAPANESE.key, "Input the Japanese"
	}, {

		PROP_TITLE_REPORTING_SUMMARY_TAB.key, "Set up the summary"
	}, {

		PROP_TITLE_REPORTING_SUMMARY_LABEL.key, "Summary"
	}, {

		PROP_TITLE_REPORTING_SUMMARY_DESC.key, "Specify the name of summary."
	}, {

		PROP_TITLE_REPORTING_SUMMARY_NAME.key, "The name of summary"
	},

	{

		GET_DATA_CONDITION_COUNT_DESCRIPTION.key, "Please specify the number of abstract condition."
				+ System.getProperty("line.separator", "\n") + "[Note]: The maximum is 20."
	}, {

		GET_DATA_SUMMARY_COUNT_DESCRIPTION.key, "Please specify the number of abstract summary item."
				+ System.getProperty("line.separator", "\n") + "[Note]: The maximum is 20."
	}, {

		GET_DATA_SUMMARY_ITEM_DESCRIPTION_TEMPLATE.key, "Please specify the summary item's name of No.{0} ."

	}, {

		GET_DATA_CONDITION_NAME_DESCRIPTION_TEMPLATE.key, "Please specify the condition name of No.{0} ."
	}, {

		GET_DATA_CONDITION_VALUE_DESCRIPTION_TEMPLATE.key, "Please specify the condition value of No.{0}. "
				+ System.getProperty("line.separator", "\n") + "More than one item separated by , ."
	}, {

		GET_DATA_USE_JAPANESE_DESCRIPTION_TEMPLATE.key, "Please specify whether the condition value of No.{0} is made Japanese use."
	}, {

		GET_DATA_INPUT_FORMAT_TYPE_DESCRIPTION_TEMPLATE.key, "Please specify a format of No.{0} value."
	}, {

		PROP_USE_JAPANESE.key, "JAPANESE"
	}, {

		PROP_NOT_USE_JAPANESE.key, "NOT JAPANESE"
	},

	{

		PROP_SELECT_ITEM_NORMAL.key, "NOT DATE FORMAT"
	}, {

		PROP_SELECT_ITEM_DATE.key, "DATE FORMAT"
	}, {

		PROP_SELECT_ITEM_DATE_SCOPE.key, "SCOPE OF DATE FORMAT"
	}, {

		PROP_OUTPUT_TYPE.key, "Please specify a type of result by output."
	}, {

		PROP_DRILLTHROUGH_DESC.key, "?Please specify a title of drillthrough. "
	}, {

		MSG_ERROR_CSV_DOWNLOAD_FAIL.key, "Failed to download the CSV File."
	}, {

		MSG_ERROR_WRONG_DEFINE_FILENAME.key, "Failed to get the condition list of the summary list."
	}, {

		MSG_ERROR_INVALID_ITEM.key, "{0} is invalid Item."
	}, {

		MSG_ERROR_INVALID_ITEM_COUNT.key, "{0} is invalid Item count."
	}, {

		MSG_ERROR_LOGON_FAIL.key, "Logon failed."
	}, {

		MSG_INFO_REQUEST_URL.key, "Request URL"
	}, {

		MSG_ERROR_INVALID_CHARACTER.key, "'|' is invalid character."
	}, {

		MSG_COPYRIGHT.key, "Dr.sum is trademarks of WingArc Technologies Corporation."
	},

	{

		PROP_DRSUM_SERVER.key, "Please specify a Dr.Sum EA Server name.  Example: drsumserver"
	}, {

		PROP_PORT.key, "Please specify a port."
	}, {

		PROP_USER.key, "Please specify a user name."
	}, {

		PROP_PASSWORD.key, "Plese specify a password."
	},

	{

		PROP_PUT_MODE.key, "Please select the way of selecting data."
	}, {

		PROP_VALUE_UPDATE_TYPE_INSERT.key, "Insert"
	}, {

		PROP_VALUE_UPDATE_TYPE_UPDATE_DELETE.key, "Update/Delete"
	}, {

		PROP_VALUE_UPDATE_TYPE_STATEMENT.key, "SQL Statement"
	}, {

		PROP_ILLEGAL_VALUE.key, "The value of the property \"{0}\" is illegal: \"{1}\""
	}, {

		PROP_DATABASE.key, "Please specify a database."
	}, {

		MSG_EXCEPTION_INVALID_UPDATE_TYPE_PROPERTY.key, "The update type property is invalid."
	}, {

		DUPLICATED_KEY_1_PROP_DRSUM_REPORTING_SERVER.key, "Please specify a Dr.Sum Reporting Server name.  Example: drsumserver"
	}, {

		DUPLICATED_KEY_2_PROP_REPORTING_PORT.key, "Please specify a port of Dr.Sum Reporting Server."
	}, {

		DUPLICATED_KEY_3_PROP_REPORTING_USER.key, "Please specify a user name."
	}, {

		DUPLICATED_KEY_4_PROP_REPORTING_PASSWORD.key, "Plese specify a password."
	}, {

		PUT_DATA_UPDATE_DELETE_SQL_STATEMENT_DESCRIPTION.key, System.getProperty("line.separator", "\n")
				+ "Please input the SQL statement." + System.getProperty("line.separator", "\n") + "[e.g.]"
				+ System.getProperty("line.separator", "\n") + "ex.1: UPDATE boston SET balance = ? WHERE acc_no = ? "
				+ System.getProperty("line.separator", "\n")
				+ "ex.2: UPDATE emp SET job = ?, sal = ? WHERE ename = ? AND depid = ? "
				+ System.getProperty("line.separator", "\n")
				+ "ex.3: UPDATE customer SET name=(SELECT empnm FROM empdemo WHERE empno = ?),city=? WHERE customer_id=?"
				+ System.getProperty("line.separator", "\n")
				+ "ex.4: UPDATE customer SET salary = ? WHERE birthday BETWEEN ? AND ? "
				+ System.getProperty("line.separator", "\n")
				+ "ex.5: UPDATE employee set FIRST_NAME = ? WHERE LENGTH(last_name) >= ? AND employee_id = ? "
				+ System.getProperty("line.separator", "\n") + "ex.6: UPDATE employee SET bonus = 600000"
				+ System.getProperty("line.separator", "\n")
				+ "WHERE to_date(?,'yyyy/mm/dd hh24:mi:ss') < to_date('1935/5/1 0:0:0','yyyy/mm/dd hh24:mi:ss') AND employee_id = ? "
				+ System.getProperty("line.separator", "\n")
				+ "ex.7: UPDATE employee SET last_name = '' WHERE ? IS null AND employee_id = ? "
				+ System.getProperty("line.separator", "\n")
				+ "ex.8: DELETE FROM customer WHERE empno = ? AND (birthday BETWEEN ? AND ?) "
				+ System.getProperty("line.separator", "\n")
				+ "ex.9: INSERT INTO EMPLOYEE (EMPLOYEE_ID,LAST_NAME,FIRST_NAME,HIRE_DATE) values (?,?,?,sysdate) "
				+ System.getProperty("line.separator", "\n")
				+ "[Note] \"?\" represents a IN parameter. The user has to specify the element names which values are used to set up the the IN parameters. "
	}, {

		PUT_DATA_UPDATE_DELETE_TARGET_TABLE_DESCRIPTION.key, System.getProperty("line.separator", "\n")
				+ "When parameter values are used, the table name contained in the input XML object should be specified."
				+ System.getProperty("line.separator", "\n")
				+ "If such a table (which name is same the one specified here) can be found in the input XML object,"
				+ System.getProperty("line.separator", "\n")
				+ "the data contained in this table will be used to set up the IN parameters."
				+ System.getProperty("line.separator", "\n")
				+ "This table name is needed even when there is only one table is contained in the input XML object."
				+ System.getProperty("line.separator", "\n")
				+ "When there is no need to setup the IN parameters using the input data, it can be left blank."
	}, {

		PUT_DATA_UPDATE_DELETE_IN_PARAMETER_DESCRIPTION.key, System.getProperty("line.separator", "\n")
				+ "Please specify the element name used to setup the No.{0} IN parameter(represented by a question mark)."
				+ System.getProperty("line.separator", "\n")
				+ "This value is used to pick up the value from the input XML object."
				+ System.getProperty("line.separator", "\n") + "Here is how to determine the value:"
				+ System.getProperty("line.separator", "\n")
				+ "/tables/table/tabledata/rows/row/column, then the value of the attribute name(Default Database Adapter XML schema)."
				+ System.getProperty("line.separator", "\n")
				+ "Or /tables/table/tabledata/rows/row/columnname, the value is the column name(COLUMN_NAME database Adapter XML schema."
	}, {

		PUT_DATA_SQL_COUNT_DESCRIPTION.key, "Please specify the number of SQL statement."
				+ System.getProperty("line.separator", "\n") + "[Note]: The maximum is 20."
	}, {

		PUT_DATA_SQL_STATEMENT_DESCRIPTION.key, System.getProperty("line.separator", "\n")
				+ "Please input the SQL statement." + System.getProperty("line.separator", "\n") + "[e.g.] "
				+ System.getProperty("line.separator", "\n")
				+ "| ex.1: UPDATE boston SET balance = balance + 500 WHERE acc_no = 5001"
				+ System.getProperty("line.separator", "\n")
				+ "| ex.2: UPDATE emp SET job = 'MANAGER', sal = sal + 1000, deptno = 20 WHERE ename = 'JONES' "
				+ System.getProperty("line.separator", "\n") + "| ex.3: DELETE FROM emp WHERE (job_id IS null) "
				+ System.getProperty("line.separator", "\n")
				+ "| ex.4: CREATE TABLE emp (job_id NUMBER(4),name VARCHAR(30))"
				+ System.getProperty("line.separator", "\n") + "| ex.5: DROP TABLE emp  "
				+ System.getProperty("line.separator", "\n") + "When the script parameters are used: "
				+ System.getProperty("line.separator", "\n") + "| ex.6: %'{'ARGS:1'}'  "
				+ System.getProperty("line.separator", "\n") + "| ex.7: UPDATE emp SET comm = NULL WHERE job = %'{'ARGS:2'}'"
	}, {

		MSG_ERROR_NOT_FOUND_RUNMODE.key, "Run Mode can't found. Can not proceed."
	}, {

		MSG_ERROR_NOT_SUPPORTED_OBJECT.key, "Format of object is not supported."
	}, {

		MSG_ERROR_NOT_FOUND_SQLSTATEMENT.key, "SQL Statement can't found. Can't proceed."
	}, {

		MSG_INFO_INSERT_DONE.key, "Insert done."
	}, {

		MSG_ERROR_INSERT.key, "Insert Exception."
	}, {

		MSG_INFO_UPDATE_DONE.key, "Update done."
	}, {

		MSG_ERROR_UPDATE.key, "Update/Delete Exception."
	}, {

		LOG_INFO_TRANSACTION_BEGAN.key, "DrSum Local Transaction is began."
	}, {

		LOG_INFO_TRANSACTION_COMMITTED.key, "DrSum Local Transaction is committed."
	}, {

		LOG_INFO_TRANSACTION_ROLLBACKED.key, "DrSum Local Transaction is rollbacked."
	},

	{

		PUT_TABLE_DATA_TABLE_NAME_NOT_DEFINED.key, "Table name is not defined."
	}, {

		PUT_TABLE_DATA_COLUMN_COUNT_MUST_GREATER_THAN_ZERO.key, "Column count must be greater than 0."
	}, {

		PUT_TABLE_DATA_COLUMN_COUNT_MISMATCH.key, "Although defined column length was [{2}], input xml has a column whose length was [{1}] at [{0}] row."
	}, {

		PUT_TABLE_DATA_START.key, "Start inserting the table data into [{0}]."
	}, {

		PUT_TABLE_DATA_COLUMN_KEY_NOT_DEFINED.key, "Table key is not defined."
	},

	{

		GET_TABLE_DATA_TABLE_NAME_NOT_DEFINED.key, "Table name is not defined."
	}, {

		GET_TABLE_DATA_START.key, "Start getting table data from [{0}]."
	}, {

		GET_TABLE_DATA_QUERY_SUCCEEDED.key, "Query was succeeded."
	}, {

		GET_TABLE_DATA_SUCCEEDED.key, "[{0}] row's data were retrieved."
	},

	{

		EXECUTE_SELECT_QUERY_QUERY_NOT_DEFINED.key, "Select query is not defined."
	}, {

		EXECUTE_SELECT_QUERY_START.key, "Data extraction start using the query [{0}]."
	}, {

		EXECUTE_SELECT_QUERY_QUERY_SUCCEEDED.key, "Query execution was succeeded."
	}, {

		EXECUTE_SELECT_QUERY_SUCCEEDED.key, "[{0}] row's data were retrieved."
	},

	{

		EXECUTE_UPDATE_QUERY_START.key, "Update start using the query [{0}]."
	}, {

		EXECUTE_UPDATE_QUERY_UPDATED.key, "data were updated."
	}, {

		EXECUTE_UPDATE_QUERY_COLUMN_COUNT_MISMATCH.key, "Although defined column length was [{2}], input xml has a column whose length was [{1}] at [{0}] row."
	},

	{

		TRUNCATE_TABLE_DATA_START.key, "Start truncate table data from [{0}]."
	}, {

		TRUNCATE_TABLE_DATA_SUCCEEDED.key, "Truncate was succeeded."
	}

	};

	/**
	 * ListResourceBundle calls this when it first needs a key or the key set, so every entry must
	 * already be in values by then. The System.getProperty calls inside the table have already run
	 * at class initialisation. They fall back to "\n" when line.separator is unset, so the help
	 * texts render as separate lines on each platform. If the ex.6 and ex.7 lines go through
	 * java.text.MessageFormat, the quoted braces in %'{'ARGS:1'}' come out literally as %{ARGS:1}
	 * rather than being read as a placeholder.
	 */
	@Override
	public Object[][] getContents() {

		// Returns the static table itself, so every instance of this bundle serves the same rows.
		return values;
	}

}
