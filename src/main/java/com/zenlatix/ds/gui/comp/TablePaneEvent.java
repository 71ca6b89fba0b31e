package com.zenlatix.ds.gui.comp;

import java.util.EventObject;

import javax.swing.JTable;

/**
 * Tells a TablePaneListener which button was pushed on which row: the selected row and column of
 * the table at the time, -1 when there was none.
 */
public class TablePaneEvent extends EventObject {

	private final int selectedRow;
	private final int selectedColumn;

	/**
	 * @param table the table of the TablePane
	 * @param selectedRow the row the button acted on
	 * @param selectedColumn the selected column
	 */
	public TablePaneEvent(JTable table, int selectedRow, int selectedColumn) {
		// The table is stored as the event source, so getTable can always cast it back to a
		// JTable.
		super(table);
		this.selectedRow = selectedRow;
		this.selectedColumn = selectedColumn;
	}

	public JTable getTable() {
		return (JTable) getSource();
	}

	public int getSelectedRow() {
		return selectedRow;
	}

	public int getSelectedColumn() {
		return selectedColumn;
	}
}
