package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.structuredtext.Occurrence;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

abstract class RootGroupCommonTable extends JTable implements Disposable {

	/**
	 * Constructs this table.
	 * 
	 * @param tableModel
	 *            table model
	 */
	RootGroupCommonTable(RootGroupCommonTableModel tableModel) {
		super(tableModel);
		// Starts from an empty column model so only the columns added by the add...Column methods
		// appear.
		setColumnModel(new DefaultTableColumnModel());
		setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
	}

	/**
	 * Adds a name column to this table.
	 * 
	 * @param name
	 *            column header
	 * @param columnIndex
	 *            column index
	 */
	protected void addNameColumn(String name, int columnIndex) {
		TableColumn nameColumn = new TableColumn(columnIndex);
		nameColumn.setHeaderValue(name);
		// Only a minimum is set, so the name column takes the extra width left by
		// AUTO_RESIZE_ALL_COLUMNS.
		nameColumn.setMinWidth(120);
		columnModel.addColumn(nameColumn);
	}

	/**
	 * Adds a required column to this table.
	 * <p>
	 * The required column has editor attached, which allows users to set its
	 * value to "true" or "false".
	 * 
	 * @param columnIndex
	 *            column index
	 */
	protected void addRequiredColumn(int columnIndex) {
		TableColumn requiredColumn = new TableColumn(columnIndex);
		requiredColumn.setHeaderValue(Messages.getString("RootGroupCommonTable.0")); //$NON-NLS-1$
		requiredColumn.setMinWidth(50);
		// Equal min and max widths pin this column at 50 pixels.
		requiredColumn.setMaxWidth(50);
		JComboBox requiredField = new JComboBox();
		requiredField.addItem("true"); //$NON-NLS-1$
		requiredField.addItem("false"); //$NON-NLS-1$
		DefaultCellEditor reqEditor = new DefaultCellEditor(requiredField);
		requiredColumn.setCellEditor(reqEditor);
		columnModel.addColumn(requiredColumn);
	}

	/**
	 * Adds <b>occurrence</b> column to this table.
	 * 
	 * @param columnIndex
	 *            column number
	 */
	protected void addOccurrenceColumn(int columnIndex) {
		TableColumn occurrenceColumn = new TableColumn(columnIndex);
		occurrenceColumn.setHeaderValue(Messages.getString("RootGroupCommonTable.3")); //$NON-NLS-1$
		occurrenceColumn.setMinWidth(100);
		occurrenceColumn.setMaxWidth(100);
		JComboBox unlimitedField = new JComboBox();
		// Editable so a number can be typed in. The only preset choice is the unlimited display
		// name.
		unlimitedField.setEditable(true);
		unlimitedField.addItem(Occurrence.UNLIMITED.getDispName());
		DefaultCellEditor unlimitedEditor = new DefaultCellEditor(unlimitedField);
		occurrenceColumn.setCellEditor(unlimitedEditor);
		columnModel.addColumn(occurrenceColumn);
	}

}
