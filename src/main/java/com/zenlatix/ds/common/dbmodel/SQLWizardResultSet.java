package com.zenlatix.ds.common.dbmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of a query run from the SQL wizard: the column names and the rows read (the callers
 * cap them for the preview). It is sent from the server to the Studio, so it is serializable.
 */
public class SQLWizardResultSet implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<String> columnNames = new ArrayList<>();

	private final List<String[]> rows = new ArrayList<>();

	/**
	 * Adds the name of the next column.
	 *
	 * @param name the column name
	 */
	public void addColumnName(String name) {
		columnNames.add(name);
	}

	/**
	 * Adds a row; its cells are the column values in column order (null for SQL NULL).
	 *
	 * @param row the row
	 */
	public void addRow(String[] row) {
		// Stored as given, not copied. Its length is not checked against the column count.
		rows.add(row);
	}

	/**
	 * Returns the column names.
	 */
	public String[] getColumnNames() {
		// A new array on each call, so changing it leaves the names here unchanged.
		return columnNames.toArray(new String[columnNames.size()]);
	}

	/**
	 * Returns the rows.
	 */
	public String[][] getRowData() {
		// The outer array is new, but the row arrays are the ones added.
		return rows.toArray(new String[rows.size()][]);
	}

	/**
	 * Returns the number of columns.
	 */
	public int getColumnCount() {
		return columnNames.size();
	}

	/**
	 * Returns the number of rows.
	 */
	public int getRowCount() {
		return rows.size();
	}
}
