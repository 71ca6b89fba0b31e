/*
 * Represents one column chosen for a statement: its owning table, its column name and an optional
 * value that becomes an AS alias in SELECT output. setValue notifies the one registered listener,
 * which is how edits made in SelectedColumnTable reach the rest of the wizard.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;

/**
 * 検索対象のカラムを管理するクラス。
 */
class SelectedColumn implements Serializable {

	private static final String DOT = ".";

	private static final String AS = " AS ";

	private final Table table;

	private final String columnName;

	private String value;

	/**
	 * Only one listener is held; each call to addSelectedColumnListener replaces the previous one.
	 */
	private SelectedColumnListener listener;

	SelectedColumn(Table table, String columnName) {
		Assert.notNull(table, "table");
		Assert.notNull(columnName, "columnName");
		this.table = table;
		this.columnName = columnName;
	}

	void addSelectedColumnListener(SelectedColumnListener listener) {
		this.listener = listener;
	}

	Table getTable() {
		return table;
	}

	String getColumnName() {
		return columnName;
	}

	String getColumnNameWithTableName() {
		StringBuilder buffer = new StringBuilder();
		// The table alias takes priority over the table name. For example, table EMP with alias e
		// and column ID gives "e.ID".
		if (table.getTableAlias() != null) {
			buffer.append(table.getTableAlias());
		} else {
			buffer.append(table.getTableName());
		}
		buffer.append(DOT);
		buffer.append(columnName);
		return buffer.toString();
	}

	void setValue(String value) {
		this.value = value;
		fireValueChanged();
	}

	String getValue() {
		return value;
	}

	// Valueを使ったAS句の発行
	String getColumnNameForSelect() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(getColumnNameWithTableName());
		// A null or empty value adds no alias; a value of "emp_id" turns "e.ID" into "e.ID AS
		// emp_id".
		if (value != null && value.length() != 0) {
			buffer.append(AS);
			buffer.append(value);
		}
		return buffer.toString();
	}

	private void fireValueChanged() {
		if (listener != null) {
			listener.valueChanged();
		}
	}
}
