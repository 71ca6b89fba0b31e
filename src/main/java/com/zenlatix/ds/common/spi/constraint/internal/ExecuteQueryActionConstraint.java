package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * Action that runs an SQL query of a database operation (select test, reading the column names).
 * It carries the query and the values the user gave for the query's variables and SQL parameters,
 * so the action handler can run the query, and the column types of the table, as rows of
 * {name, value} pairs.
 */
public class ExecuteQueryActionConstraint extends ActionConstraint {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set. The handler needs it before the query can run.
	 */
	private String query;

	private String[][] variables;

	/**
	 * Kept separate from the variables, each as rows of {name, value}.
	 */
	private String[][] sqlParams;

	/**
	 * One entry per column of the table the query reads.
	 */
	private String[] columnTypes;

	/**
	 * Returns the SQL query the action runs.
	 */
	public String getQuery() {
		return query;
	}

	/**
	 * Sets the SQL query the action runs.
	 */
	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * Returns the variables of the query, one row per variable; null when none were given.
	 */
	public String[][] getVariables() {
		// Returns the stored array itself, so changes made by the caller show in this constraint.
		return variables;
	}

	/**
	 * Sets the variables of the query, one row per variable.
	 */
	public void setVariables(String[][] variables) {
		// Keeps the reference given. Later changes to the array by the caller are seen here.
		this.variables = variables;
	}

	/**
	 * Returns the SQL parameters of the query, one row per parameter; null when none were given.
	 */
	public String[][] getSqlParams() {
		return sqlParams;
	}

	/**
	 * Sets the SQL parameters of the query, one row per parameter.
	 */
	public void setSqlParams(String[][] sqlParams) {
		this.sqlParams = sqlParams;
	}

	/**
	 * Returns the column types of the table the query reads.
	 */
	public String[] getColumnTypes() {
		return columnTypes;
	}

	/**
	 * Sets the column types of the table the query reads.
	 */
	public void setColumnTypes(String[] columnTypes) {
		// Keeps the reference given, as with the other array setters.
		this.columnTypes = columnTypes;
	}

}
