package com.zenlatix.ds.studio.pe.editor.previewer;

import javax.swing.table.DefaultTableModel;

/**
 * The read-only table model of the database previewer's tables (a table's structure, data or
 * foreign keys).
 */
@SuppressWarnings("serial")
class WizardTableModel extends DefaultTableModel {

	/**
	 * @param data        the rows
	 * @param columnNames the column titles
	 */
	WizardTableModel(Object[][] data, Object[] columnNames) {
		// DefaultTableModel copies the arrays into vectors, so later changes to data or
		// columnNames do not show in the table.
		super(data, columnNames);
	}

	/**
	 * @return false: the previewer only shows the database's contents
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
