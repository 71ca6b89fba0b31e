/*
 * Holds variable names and values as a two-column table model with localized headers, reloaded
 * from parallel arrays and read back as string arrays.
 */
package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.client.common.model.field.PropertiesField;

import javax.swing.table.DefaultTableModel;

/**
 * TableModel for Variable Definition table
 */
class VariableTableModel extends DefaultTableModel {

	static final int COLUMN_INDEX_NAME = 0;
	static final int COLUMN_INDEX_VALUE = 1;

	VariableTableModel(PropertiesField field) {
		super(new String[] { Messages.getString("VariableTableModel.Column.Name"),
				Messages.getString("VariableTableModel.Column.Value") }, 0);
	}

	/**
	 * Clears every row by removing the first row once per old row, then appends one row per name;
	 * value must be at least as long as name, or indexing throws.
	 */
	void setTableModel(String[] name, String[] value) {
		int rowCount = getRowCount();
		for (int i = 0; i < rowCount; i++) {
			removeRow(0);
		}
		int varCount = name.length;
		for (int i = 0; i < varCount; i++) {
			addRow(new Object[] { name[i], value[i] });
		}
	}

	/**
	 * Each cell is cast to String, so a cell holding another type throws ClassCastException.
	 */
	String[] getNames() {
		String[] r = new String[getRowCount()];
		int rowCount = getRowCount();
		for (int i = 0; i < rowCount; i++) {
			r[i] = (String) this.getValueAt(i, COLUMN_INDEX_NAME);
		}
		return r;
	}

	String[] getValues() {
		String[] r = new String[getRowCount()];
		int rowCount = getRowCount();
		for (int i = 0; i < rowCount; i++) {
			r[i] = (String) this.getValueAt(i, COLUMN_INDEX_VALUE);
		}
		return r;
	}

}
