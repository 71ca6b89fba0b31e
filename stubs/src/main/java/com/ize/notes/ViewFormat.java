/*
 * Stand-in for the Notes client API (com.ize.notes); see NotesException. This class: the columns of
 * a view, read from the view's items $ColumnNames, $ColumnTitles and $ColumnFormulas (text lists of
 * equal length).
 */
package com.ize.notes;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a view: name, title and formula of each.
 */
public class ViewFormat {

	private final List<String[]> columns = new ArrayList<String[]>();

	void addColumn(String name, String title, String formula) {
		columns.add(new String[] { name, title, formula });
	}

	/**
	 * Returns the number of columns.
	 */
	public int getColumnCount() {
		return columns.size();
	}

	/**
	 * Returns the programmatic name of the column.
	 */
	public String getColumnName(int idx) {
		return columns.get(idx)[0];
	}

	/**
	 * Returns the title of the column.
	 */
	public String getColumnTitle(int idx) {
		return columns.get(idx)[1];
	}

	/**
	 * Returns the formula of the column.
	 */
	public Formula getColumnFormula(int idx) {
		return Formula.newFormula(columns.get(idx)[2].getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
