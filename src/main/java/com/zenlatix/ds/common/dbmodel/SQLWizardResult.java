package com.zenlatix.ds.common.dbmodel;

import java.io.Serializable;
import java.util.Properties;

/**
 * What the Studio's SQL wizard hands back to the SQL property editor: the SQL statement, the XML
 * form of the statement the wizard generated (empty when the user edited the statement by hand),
 * the test values of the variables and SQL parameters, and the IN parameters.
 */
public class SQLWizardResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sqlStatement;

	/**
	 * Starts as "", not null, so callers can test for emptiness without a null check.
	 */
	private String sqlStatementXml = ""; //$NON-NLS-1$

	/**
	 * Empty arrays rather than null until set. The setters store whatever is passed, null
	 * included.
	 */
	private String[][] sqlTestVariables = new String[0][];

	private String[][] sqlTestSQLParams = new String[0][];

	/**
	 * Final and filled in place: callers add IN parameters to the object getInParameters returns.
	 */
	private final Properties inParameters = new Properties();

	/**
	 * @param sqlStatement the SQL statement
	 */
	public SQLWizardResult(String sqlStatement) {
		this.sqlStatement = sqlStatement;
	}

	/**
	 * @return the SQL statement
	 */
	public String getSQLStatement() {
		return sqlStatement;
	}

	/**
	 * @param sqlStatement the SQL statement (as finally shown to the user)
	 */
	public void setSQLStatement(String sqlStatement) {
		this.sqlStatement = sqlStatement;
	}

	/**
	 * @return the XML form of the generated statement, "" when there is none
	 */
	public String getSQLStatementXml() {
		return sqlStatementXml;
	}

	/**
	 * @param sqlStatementXml the XML form of the generated statement, "" for none
	 */
	public void setSQLStatementXml(String sqlStatementXml) {
		this.sqlStatementXml = sqlStatementXml;
	}

	/**
	 * @return the test values of the script variables: rows of {name, value}
	 */
	public String[][] getSQLTestVariables() {
		// The array itself is returned, so changes to its rows change this result.
		return sqlTestVariables;
	}

	/**
	 * @param sqlTestVariables the test values of the script variables
	 */
	public void setSQLTestVariables(String[][] sqlTestVariables) {
		this.sqlTestVariables = sqlTestVariables;
	}

	/**
	 * @return the test values of the SQL parameters: rows of {name, value}
	 */
	public String[][] getSQLTestSQLParams() {
		// The array itself is returned, not a copy.
		return sqlTestSQLParams;
	}

	/**
	 * @param sqlTestSQLParams the test values of the SQL parameters
	 */
	public void setSQLTestSQLParams(String[][] sqlTestSQLParams) {
		this.sqlTestSQLParams = sqlTestSQLParams;
	}

	/**
	 * @return the IN parameters (keys IN_PARAMETER...), empty when none were given
	 */
	public Properties getInParameters() {
		return inParameters;
	}
}
