package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.io.Serializable;

/**
 * One WHERE condition: a selected column, a value that is null until set, and whether it joins the
 * next condition with AND or OR.
 */
class Condition implements Serializable {

	final static String AND = " AND";

	final static String OR  = " OR";

	private final SelectedColumn selectedColumn;

	/**
	 * The value text follows the column name; toString prints "null" while no value has been set.
	 */
	private String value;  // default is null

	private boolean and;

	private ConditionListener listener;

	Condition(SelectedColumn selectedColumn) {
		this.selectedColumn = selectedColumn;
		this.and = true;
	}

	/**
	 * Holds only one listener; a later call replaces the earlier one.
	 */
	void addConditionListener(ConditionListener listener) {
		this.listener = listener;
	}

	SelectedColumn getSelectedColumn() {
		return selectedColumn;
	}

	String getColumnName() {
		return selectedColumn.getColumnNameWithTableName();
	}

	void setValue(String value) {
		this.value = value;
		fireConditionValueChanged();
	}

	String getValue() {
		return value;
	}

	/**
	 * Sets true if this condition is AND condition false otherwise.
	 *
	 * @param and if true, AND condition if false, OR condition
	 */
	void setAnd(boolean and) {
		// Unlike setValue, this fires no change event to the listener.
		this.and = and;		
	}

	/**
	 * Returns true if this condition is AND condition false otherwise
	 *
	 * @return true if AND condition.
	 */
	boolean isAnd() {
		return and;
	}

	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(getColumnName());
		buffer.append(" ");
		buffer.append(value);
		return buffer.toString();
	}

	private void fireConditionValueChanged() {
		if (listener != null) {
			listener.conditionValueChanged();
		}
	}

}
