/*
 * Supplies the English texts for the database operations as a Java resource bundle: one static
 * table maps each key string from the MessageKeys constants to a log message, an operation label
 * or a help text. ListResourceBundle asks getContents for that table the first time a key is
 * looked up and keeps the key-to-text map it builds from it. Many texts carry numbered
 * placeholders such as {0} and {1}, which a caller fills in from an argument list. The multi-line
 * help texts take their line breaks from the line.separator system property.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Bundle of English texts for the database operations, looked up by the key constants inherited
 * from MessageKeys. Each entry pairs a constant's key string with its display or log
 * text. Locale variants of this bundle should keep the same set of keys. A key missing from every
 * bundle in the lookup chain makes getString throw MissingResourceException rather than return a
 * fallback.
 */
public class LocalStrings extends ListResourceBundle implements MessageKeys, Serializable {

	/**
	 * Key-to-text table. Each row holds exactly two elements, the key string first and the text
	 * second. A null in either place makes ListResourceBundle throw NullPointerException when it
	 * loads the table. If two rows share a key, the later row replaces the earlier one in the map
	 * the bundle builds. Several keys deliberately repeat the same text, since each lookup needs
	 * its own entry. The System.getProperty calls run once, when the class is initialized, and
	 * fall back to "\n" if the property is unset. Placeholders are chosen by index, not by
	 * position in the text.
	 */
	public static final String[][] values = new String[][] { 
		{ REQUIRED_RESOURCE_NOT_DEFINED.key, "Required resource is not defined. key:[{0}]"},
		{ LABEL_GET_TABLE_DATA.key, "Read Table" },
		{ LABEL_PUT_TABLE_DATA.key, "Write Table" },
		{ LABEL_EXECUTE_SELECT_QUERY.key, "Execute Select SQL" },
		{ LABEL_EXECUTE_UPDATE_QUERY.key, "Execute Update SQL" },
		{ LABEL_EXECUTE_PROCEDURE_QUERY.key, "Execute Stored Procedure" },
		{ LABEL_PUT_TABLE_BY_LOADER.key, "Loader-based Write"},
		{ LABEL_SET_UPDATE_PARAM.key, "parameter input"},
		
		{ LABEL_GET_TABLE_DATA_COMPAT.key, "select table data" },
		{ LABEL_PUT_TABLE_DATA_COMPAT.key, "update table data" },
		{ LABEL_EXECUTE_SELECT_QUERY_COMPAT.key, "execute select query" },
		{ LABEL_EXECUTE_UPDATE_QUERY_COMPAT.key, "execute update query" },
	
		{ GET_TABLE_DATA_TABLE_NAME_NOT_DEFINED.key, "Table name is not defined." },
		{ GET_TABLE_DATA_START.key, "Start getting table data from [{0}]."},
		{ GET_TABLE_DATA_QUERY_SUCCEEDED.key, "Query was succeeded."},
		{ GET_TABLE_DATA_SUCCEEDED.key, "[{0}] row's data were retrieved." },
		{ PUT_TABLE_DATA_TABLE_NAME_NOT_DEFINED.key, "Table name is not defined." },
		{ PUT_TABLE_DATA_COLUMN_COUNT_MUST_GREATER_THAN_ZERO.key, "Column count must be greater than 0."},
		{ PUT_TABLE_DATA_COLUMN_NAME_NOT_DEFINED.key, "Column[{0}]'s name is not defined." },
		{ PUT_TABLE_DATA_START.key, "Start inserting the table data into [{0}]." },
		{ PUT_TABLE_DATA_UPDATED.key, "[{0}] row's data were updated, where [{1}] row's data were newly inserted."},
		{ PUT_TABLE_DATA_COLUMN_COUNT_MISMATCH.key, "Although defined column length was [{2}], input xml has a column whose length was [{1}] at [{0}] row." },
		{ PUT_TABLE_DATA_COLUMN_KEY_NOT_DEFINED.key, "Table key is not defined." },
		{ EXECUTE_SELECT_QUERY_QUERY_NOT_DEFINED.key, "Select query is not defined." },
		{ EXECUTE_SELECT_QUERY_START.key, "Data extraction start using the query [{0}]." },
		{ EXECUTE_SELECT_QUERY_QUERY_SUCCEEDED.key, "Query execution was succeeded." },
		{ EXECUTE_SELECT_QUERY_SUCCEEDED.key, "[{0}] row's data were retrieved." },
		{ EXECUTE_UPDATE_QUERY_QUERY_NOT_DEFINED.key, "Update query is not defined." },
		{ EXECUTE_UPDATE_QUERY_START.key, "Update start using the query [{0}]." },
		{ EXECUTE_UPDATE_QUERY_UPDATED.key, "[{0}] row's data were updated." },
		{ EXECUTE_UPDATE_QUERY_COLUMN_COUNT_MISMATCH.key, "Although defined column length was [{2}], input xml has a column whose length was [{1}] at [{0}] row." },
		{ EXECUTE_PROCEDURE_QUERY_NOT_DEFINED.key, "Procedure is not defined." },
		{ EXECUTE_PROCEDURE_START.key, "" },
		{ EXECUTE_PROCEDURE_UPDATED.key, "[{0}] row's data were updated." },
		{ EXECUTE_PROCEDURE_COLUMN_COUNT_MISMATCH.key, "Although defined parameter length was [{2}], input xml has a column whose length was [{1}] at [{0}] row." },
		{ LOADER_TABLE_DATA_TABLE_NAME_NOT_DEFINED.key, "Table name is not defined." },
		{ LOADER_TABLE_DATA_WORKING_DIR.key, "work dir{0}"},
		{ LOADER_TABLE_DATA_ARGS.key, "args {0}"},
		{ LOADER_TABLE_DATA_COLUMN_COUNT_MUST_GREATER_THAN_ZERO.key, "Column count must be greater than 0."},
		{ LOADER_TABLE_DATA_COLUMN_NAME_NOT_DEFINED.key, "Column[{0}]'s name is not defined." },
		{ LOADER_TABLE_DATA_START.key, "Start inserting the table data into [{0}]." },
		{ LOADER_TABLE_DATA_UPDATED.key, "[{0}] row's data were newly inserted."},
		{ LOADER_TABLE_DATA_COLUMN_COUNT_MISMATCH.key, "Although defined column length was [{2}], input xml has a column whose length was [{1}] at [{0}] row." },
		{ LOADER_TABLE_DATA_EXECUTED.key, "exit code [{0}]"},
		{ SET_UPDATE_PARAM_QUERY_NOT_DEFINED.key, "Update query is not defined." },
		{ SET_UPDATE_PARAM_START.key, "" },
		{ SET_UPDATE_PARAM_UPDATED.key, "[{0}] row's data were updated." },
		{ SET_UPDATE_PARAM_COLUMN_COUNT_MISMATCH.key, "Although defined parameter length was [{2}], input xml has a column whose length was [{1}] at [{0}] row." },
		{OPERATION_TYPE_GETDATABYTABLE.key, "Table"},
		{OPERATION_TYPE_DESCRIPTION_GETDATABYTABLE.key, "Specified table will be retrieved."},
		{OPERATION_TYPE_GETDATABYSQL.key, "SQL STATEMENT"},
		{OPERATION_TYPE_DESCRIPTION_GETDATABYSQL.key, "Input the SQL query to be executed. The result of the execution will be returned in a XML form."},
		{OPERATION_TYPE_PUTDATABYXML.key, "INSERT"},
		{OPERATION_TYPE_DESCRIPTION_PUTDATABYXML.key, "Insert the data, contained in the input XML object,  into database."},
		{OPERATION_TYPE_PUTDATABYSQL.key, "SQL STATEMENT"},
		{OPERATION_TYPE_DESCRIPTION_PUTDATABYSQL.key, "Execute SQL statements. Any data input from a data source will be ignored."},
		{OPERATION_TYPE_EXECUTEPREPAREDSTATEMENT.key, "UPDATE/DELETE"},
		{OPERATION_TYPE_DESCRIPTION_EXECUTEPREPAREDSTATEMENT.key, "Insert, Update or Delete data in the database tables." + System.getProperty("line.separator", "\n") + "The input XML object may be used to setup the parameter values."},
		{OPERATION_TYPE_EXECUTECALLABLESTATEMENT.key, "Execute SP"},
		{OPERATION_TYPE_DESCRIPTION_EXECUTECALLABLESTATEMENT.key, "Execute the stored procedures." + System.getProperty("line.separator", "\n") + "The input XML object may be used to setup the parameter values."},
		
		{LOG_NO_TARGET_TABLE_FOUND_IN_XML.key, "The specified target table is not found in the input XML document."
			+ "No data will be processed."},
		
		{PUT_DATA_SP_SP_STATEMENT_DESCRIPTION.key, "Stored procedure call."
			+ System.getProperty("line.separator", "\n")
			+ "[Note]"
			+ System.getProperty("line.separator", "\n")
			+ "Stored procedure call format(SQL92):"
			+ System.getProperty("line.separator", "\n")
			+ "{? = call [schema.][package.]function_name[(?,?,...)]} "
			+ System.getProperty("line.separator", "\n")
			+ "{call [schema.][package.]procedure_name[(?,?,...)]} "
		},
		{PUT_DATA_SP_TARGET_TABLE_DESCRIPTION.key, "When the input value is used to set up the IN parameters"
			+ System.getProperty("line.separator", "\n")
			+ "Please specify the name of the table containing the data. This table name should be found in the"
			+ System.getProperty("line.separator", "\n")
			+ "input XML and the data included in this table will be used to set up the IN parameters."
		},
		
		{IN_OUT_DESCRIPTION.key, "This shows the parameter type. If UNPROCESS is chosen,"
			+ System.getProperty("line.separator", "\n") 
			+ "it will indicate that this parameter will be only used internally by the database application and will not"
			+ System.getProperty("line.separator", "\n") 
			+ "be set a value(as a IN parameter) or return a value(as a OUT parameter)."
		},
		
		{PARAMETER_JDBC_SQL_TYPE_DESC.key, "The No. {0} parameter JDBC SQL Type. "},
		{PARAMETER_NATIVE_SQL_TYPE_DESC.key, "The No. {0} parameter native SQL Type."},
		{PARAMETER_NAME_DESC.key, "Please specify the No. {0} parameter's name contained in the input XML object."
			+ System.getProperty("line.separator", "\n") 
			+ "This should corresponds to the element found in this path:"
			+ System.getProperty("line.separator", "\n") 
			+ "(<tables>/<table>/<tabledata>/<rows>/<row>/<column name or column>name). The value contained"
			+ System.getProperty("line.separator", "\n") 
			+ "in the CDATA section will be used to set up the parameter."
			},
			{EXECUTE_PREPARED_STATEMENT_START_ROW.key, "The Row[{0}] is processing..."},
			{EXECUTE_PREPARED_STATEMENT_PARAM_NOT_SET.key, "The Parameter[{0}], {1}'s value is not set."},
			{EXECUTE_PREPARED_STATEMENT_UPDATED.key, "[{0}] row(s) were updated."},
			{EXECUTE_PREPARED_STATEMENT_UPDATED_IN_TOTAL.key, "[{0}] row(s) were updated in total."},
			{EXECUTE_PREPARED_STATEMENT_SET_PARAM_FAILED_IN_THE_ROW.key, "Failed row ID:[{0}]"},
			{PUT_DATA_UPDATE_DELETE_SQL_STATEMENT_DESCRIPTION.key, "" 
			+ System.getProperty("line.separator", "\n")
			+ "Please input the SQL statement." 
			+ System.getProperty("line.separator", "\n")
			+ "[e.g.]"
			+ System.getProperty("line.separator", "\n")
			+ "ex.1: UPDATE boston SET balance = ? WHERE acc_no = ? "
			+ System.getProperty("line.separator", "\n")
			+ "ex.2: UPDATE emp SET job = ?, sal = ? WHERE ename = ? AND depid = ? "
			+ System.getProperty("line.separator", "\n")
			+ "ex.3: UPDATE customer SET name=(SELECT empnm FROM empdemo WHERE empno = ?),city=? WHERE customer_id=?"
			+ System.getProperty("line.separator", "\n")
			+ "ex.4: UPDATE customer SET salary = ? WHERE birthday BETWEEN ? AND ? "
			+ System.getProperty("line.separator", "\n")
			+ "ex.5: UPDATE employee set FIRST_NAME = ? WHERE LENGTH(last_name) >= ? AND employee_id = ? " 
			+ System.getProperty("line.separator", "\n")
			+ "ex.6: UPDATE employee SET bonus = 600000"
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
			},
			{PUT_DATA_UPDATE_DELETE_TARGET_TABLE_DESCRIPTION.key, "" 
			+ System.getProperty("line.separator", "\n")  
			+ "When parameter values are used, the table name contained in the input XML object should be specified."
			+ System.getProperty("line.separator", "\n")
			+ "If such a table (which name is same the one specified here) can be found in the input XML object," 
			+ System.getProperty("line.separator", "\n")
			+ "the data contained in this table will be used to set up the IN parameters."
			+ System.getProperty("line.separator", "\n")
			+ "This table name is needed even when there is only one table is contained in the input XML object." 
			+ System.getProperty("line.separator", "\n")
			+ "When there is no need to setup the IN parameters using the input data, it can be left blank."
			},
			{PUT_DATA_UPDATE_DELETE_IN_PARAMETER_DESCRIPTION.key,
			""
			+ System.getProperty("line.separator", "\n")
			+ "Please specify the element name used to setup the No.{0} IN parameter(represented by a question mark)."
			+ System.getProperty("line.separator", "\n")
			+ "This value is used to pick up the value from the input XML object."
			+ System.getProperty("line.separator", "\n")
			+ "Here is how to determine the value:"
			+ System.getProperty("line.separator", "\n")
			+ "/tables/table/tabledata/rows/row/column, then the value of the attribute name(Default Database Adapter XML schema)."
			+ System.getProperty("line.separator", "\n")
			+ "Or /tables/table/tabledata/rows/row/columnname, the value is the column name(COLUMN_NAME database Adapter XML schema."
			},
			{OPERATION_GET_DATA_COUNT.key, 
				"[{0}] row(s) were selected."
			},
			{GET_DATA_SCHEMA_TYPE_DESCRIPTION.key, 
				""
				+ System.getProperty("line.separator", "\n")
				+ "Please choose the XML schema type."
				+ System.getProperty("line.separator", "\n")
				+ "<DEFAULT> is chosen; Example:"
				+ System.getProperty("line.separator", "\n")
				+ "| <tabledata>"
				+ System.getProperty("line.separator", "\n")
				+ "|   <rows>"
				+ System.getProperty("line.separator", "\n")
				+ "|     <row rowid=\"1\">"
				+ System.getProperty("line.separator", "\n")
				+ "|       <column name=\"EMPNO\" nativetype=\"NUMBER\" sqltype=\"NUMERIC\"><![CDATA[7369]]></column>"
				+ System.getProperty("line.separator", "\n")
				+ "|       <column name=\"ENAME\" nativetype=\"VARCHAR2\" sqltype=\"VARCHAR\"><![CDATA[name]]></column>"
				+ System.getProperty("line.separator", "\n")
				+ "|       <column name=\"MGR\" nativetype=\"NUMBER\" sqltype=\"NUMERIC\"><![CDATA[7902]]></column>"
				+ System.getProperty("line.separator", "\n")
				+ "|     </row>"
				+ System.getProperty("line.separator", "\n")
				+ "|   </rows>"
				+ System.getProperty("line.separator", "\n")
				+ "| </tabledata>"
				+ System.getProperty("line.separator", "\n")
				+ ""
				+ System.getProperty("line.separator", "\n")
				+ "<COLUMN_NAME> is chosen. Example:"
				+ System.getProperty("line.separator", "\n")
				+ "| <tabledata>"
				+ System.getProperty("line.separator", "\n")
				+ "|   <rows>"
				+ System.getProperty("line.separator", "\n")
				+ "|     <row rowid=\"1\">"
				+ System.getProperty("line.separator", "\n")
				+ "|       <EMPNO nativetype=\"NUMBER\" sqltype=\"NUMERIC\"><![CDATA[7369]]></EMPNO>"
				+ System.getProperty("line.separator", "\n")
				+ "|       <ENAME nativetype=\"VARCHAR2\" sqltype=\"VARCHAR\"><![CDATA[name]]></ENAME>"
				+ System.getProperty("line.separator", "\n")
				+ "|       <MGR nativetype=\"NUMBER\" sqltype=\"NUMERIC\"><![CDATA[7902]]></MGR>"
				+ System.getProperty("line.separator", "\n")
				+ "|     </row>"
				+ System.getProperty("line.separator", "\n")
				+ "|   </rows>"
				+ System.getProperty("line.separator", "\n")
				+ "| </tabledata>"
			},
			{GET_DATA_SCHEMA_TYPE_COLUMN_COUNT.key, 
				"The number of columns to be mapped."
			},
			{GET_DATA_SCHEMA_TYPE_COLUMN_DESC_TEMPLATE.key, 
				"The No. {0} Column name."
			},
			{GET_DATA_SCHEMA_TYPE_COLUMN_MAP_TO_DESC_TEMPLATE.key, 
				"The No. {0} Column MAP TO name."
			},
			{GET_DATA_SCHEMA_TYPE_COLUMN_MAP_FROM_DESC_TEMPLATE.key, 
				"The No. {0} Column MAP FROM name."
			},
			{GET_DATA_BY_SQL_CANNOT_RUN_NON_SELECT_QUERY.key, 
				"The query must starts with SELECT. Query:{0}"
			},
			{GET_DATA_BY_SQL_EXECUTE_QUERY.key, 
				"Start Executing the query."
			},
			{GET_DATA_SQL_STATEMENT_DESCRIPTION.key,
			""
			+ System.getProperty("line.separator", "\n")
			+ "Please input the SQL statement."
			+ System.getProperty("line.separator", "\n")
			+ "[e.g.] "
			+ System.getProperty("line.separator", "\n")
			+ "| ex.1: SELECT name,age FROM employee WHERE employeeid = 1"
			+ System.getProperty("line.separator", "\n")
			+ "| ex.2: SELECT salesperson_id AS emp_id ,amount AS total FROM sales "
			+ System.getProperty("line.separator", "\n")
			+ "When script parameters are used: "
			+ System.getProperty("line.separator", "\n")
			+ "| ex.3: %{ARGS:1}  "
			+ System.getProperty("line.separator", "\n")
			+ "| ex.4: SELECT * FROM %{ARGS:1}"},
			{GET_DATA_QUERY_NAME_DESCRIPTION.key,
			""
			+ System.getProperty("line.separator", "\n")
			+ "Provide a name which will be used as the table name for the result data."
			+ System.getProperty("line.separator", "\n")
			+ "The default value is Query."
			},
			{GET_DATA_BY_TABLE_SELECT_TABLE_NAMES.key,
			"Select data for following tables:[{0}]."},
			{GET_DATA_BY_TABLE_SELECT_TABLE_NAME.key,
			"Retrieving data from the table:[{0}]..."},
			{GET_DATA_BY_TABLE_BUILD_STRUCTURE_SECTION.key,
			"Building TableStructure section..."},
			{GET_DATA_BY_TABLE_BUILD_DATA_SECTION.key,
			"Building TableData section..."},
			{GET_DATA_BY_TABLE_CHOOSE_TABLE_DESCRIPTION.key,
			"Please choose a table, from which data will be retrieved."},
			{GET_DATA_DATA_MODE_DATE.key,
			"Data"},
			{GET_DATA_DATA_MODE_STRUCTURE.key,
			"Structure"},
			{GET_DATA_DATA_MODE_DATA_AND_STRUCTURE.key,
			"Data & Structure"},
			{GET_DATA_DATA_MODE_DESCRIPTION.key,
			"Please choose the data retrieval mode"
			+ System.getProperty("line.separator", "\n") 
			+ "<Data> Only data contained in the database table will be retrieved."
			+ System.getProperty("line.separator", "\n") 
			+ "<Structure> Only the database table metadata(describes the table structure) will be retrieved."
			+ System.getProperty("line.separator", "\n") 
			+ "<Data & Structure> Both the database table metadata and the data will be retrieved."
			},
			{GET_DATA_REF_MODE_TABLE.key,
			"Table Only"},
			{GET_DATA_REF_MODE_TABLE_AND_RELATED_TABLE.key,
			"Table & Related Tables"},
			{GET_DATA_REF_MODE_DESCRIPTION.key,
			"Please choose the reference mode."
			+ System.getProperty("line.separator", "\n") 
			+ "<Table Only> Only the chosen table will be retried data from."
			+ System.getProperty("line.separator", "\n") 
			+ "<Table & Related Tables> Data will be retrieved from the chosen table and the tables it has references to."
			},
			
			{PUT_DATA_SQL_COUNT_DESCRIPTION.key,
			"Please specify the number of SQL statement."
			+ System.getProperty("line.separator", "\n") 
			+ "[Note]: The maximum is 20."
			},
			{PUT_DATA_SQL_STATEMENT_DESCRIPTION.key,
			""
			+ System.getProperty("line.separator", "\n")
			+ "Please input the SQL statement."
			+ System.getProperty("line.separator", "\n")
			+ "[e.g.] "
			+ System.getProperty("line.separator", "\n")
			+ "| ex.1: UPDATE boston SET balance = balance + 500 WHERE acc_no = 5001"
			+ System.getProperty("line.separator", "\n")
			+ "| ex.2: UPDATE emp SET job = 'MANAGER', sal = sal + 1000, deptno = 20 WHERE ename = 'JONES' "
			+ System.getProperty("line.separator", "\n")
			+ "| ex.3: DELETE FROM emp WHERE (job_id IS null) "
			+ System.getProperty("line.separator", "\n")
			+ "| ex.4: CREATE TABLE emp (job_id NUMBER(4),name VARCHAR(30))"
			+ System.getProperty("line.separator", "\n")
			+ "| ex.5: DROP TABLE emp  "
			+ System.getProperty("line.separator", "\n")
			+ "When the script parameters are used: "
			+ System.getProperty("line.separator", "\n")
			+ "| ex.6: %'{'ARGS:1'}'  "
			+ System.getProperty("line.separator", "\n")
			+ "| ex.7: UPDATE emp SET comm = NULL WHERE job = %'{'ARGS:2'}'"},
			{PUT_DATA_CREATE_FLAG_DESCRIPTION.key,
			"Specify if the table should be created when the table does not exisit in the target database."
			+ System.getProperty("line.separator", "\n")
			+ "TRUE: Create the table."
			+ System.getProperty("line.separator", "\n")
			+ "FALSE: Do not create the table"
			},
			{PUT_DATA_AUTO_FIX_DESCRIPTION.key,
			""
			+ System.getProperty("line.separator", "\n")
			+ "Please choose if the auto_fix is desired character-typed data."
			+ System.getProperty("line.separator", "\n")
			+ "<true> Charater data will be truncted in order to fit in a database table column"
			+ System.getProperty("line.separator", "\n")
			+ "when the length of the charaters is greater than the column length."
			+ System.getProperty("line.separator", "\n")
			+ "<false> Character data never get truncted even it contains data longer than a column can hold."
			+ System.getProperty("line.separator", "\n")
			+ "Data will be brute-force inserted, despite that it may  cause the insert operation to fail."
			},
			{PUT_DATA_SUPPORTS_UPDATE_DESCRIPTION.key,
			""
			+ System.getProperty("line.separator", "\n")
			+ "When a database table has primary/unique keys,"
			+ System.getProperty("line.separator", "\n")
			+ "please make sure if insert is desired or update is desired.."
			+ System.getProperty("line.separator", "\n")
			+ "As the primary/unique key can contain only unique values,"
			+ System.getProperty("line.separator", "\n")
			+ "if the input XML object contains same data as the primary/unique"
			+ System.getProperty("line.separator", "\n")
			+ "key column(s) contain, the insert will fail. In this case, only update"
			+ System.getProperty("line.separator", "\n")
			+ "can be done."
			},
			{PUT_DATA_TARGET_TABLE_COUNT_DESCRIPTION.key,
			"Please specify the number of tables which are contained in the input XML"
			+ System.getProperty("line.separator", "\n") 
			+ "and which data will be used to update the database tables."
			},
			{PUT_DATA_TARGET_TABLE_DESCRIPTION_TEMPLATE.key,
			"Please specify the name of the No.{0} table."
			},
			{PUT_DATA_TARGET_TABLE_PRIMARY_KEY_COUNT_DESCRIPTION_TEMPLATE.key,
			"Please specify the number of primary keys."
			},
			{PUT_DATA_TARGET_TABLE_PRIMARY_KEY_DESCRIPTION_TEMPLATE.key,
			"Please specify the name of the No.{0} primary key."
			},
			{START_TO_INSERT_DATA.key,
			"Starting to insert data to the database table..."},
			{START_TO_UPDATE_DATA.key,
			"Staring to update the database table..."},
			{PUT_DATA_BY_XML_TABLE_NAME_NOT_DEFINED.key,
			"Table name is not defined in the input XML Document." },
			{PUT_DATA_BY_XML_COLUMN_NAME_NOT_DEFINED.key,
			"Column name is not defined in the input XML Document." },
			{PUT_DATA_BY_XML_CREATED_TABLE.key,
			"Table, [{0}], created in the target database."
			},
	
			{PUT_DATA_BY_XML_NO_STRUCTURE_NOT_CREATE_TABLE.key,
			""
			+ System.getProperty("line.separator", "\n")
			+ "As no table structure information found in the input data,"
			+ System.getProperty("line.separator", "\n")
			+ "will not try to create table [{0}] in the target database."
			},
			{PUT_DATA_BY_XML_ALTER_TABLE.key,
			"Altering table [{0}]."
			},
			{LOG_AUTO_FIX_NOT_ENABLED.key,
			"Exception occured while trying to obtain the target table structure. AutoFix can not be enabled."
			},
			{PUT_DATA_BY_XML_RESULT_IN_TOTAL.key,
			"[{0}] row(s) have been updated in total.(Inserted [{1}] row(s))"
			}
	};
	
	/**
	 * ListResourceBundle calls this lazily, on the first getString or key listing for this bundle,
	 * not when the bundle is constructed. It then copies every row into its own lookup map. After
	 * that point, later lookups use that map instead of calling this method again.
	 */
	@Override
	public Object[][] getContents() {
		// Hands back the shared static array itself, not a copy. The final modifier only fixes the
		// reference, so the rows and strings can still be changed through it. A change made before
		// the bundle first loads would therefore alter the texts it serves. A change made after
		// loading has no effect, because the bundle already holds its own map. For example, the
		// three-argument mismatch texts name the defined length as {2} and the found length as
		// {1}. So the arguments 3, 5, 4 give "Although defined column length was [4], input xml
		// has a column whose length was [5] at [3] row."
		return values;
	}

}
