/*
 * A read-only, single-selection JTable with an invisible grid, used as a plain list of
 * SelectedColumn rows. Each constructor runs initGUI once the model is in place. The no-argument
 * and column-model constructors install the inner DefaultListTableModel, whose rows callers
 * replace through setDefaultListTableModelData or edit through getDefaultModel. Every change to
 * that model fires a full data-changed event, so the table redraws all rows.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.awt.Color;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

class ListTable extends JTable {

	/**
	 * Alpha 0 makes the grid lines fully transparent, so the rows read like a plain list.
	 */
	private static final Color GRID_COLOR = new Color(0, 0, 0, 0);

	/**
	 * The length of this array is the column count of DefaultListTableModel, so a header added
	 * here also needs a matching case in getValueAt.
	 */
	private static final String[] DEFAULT_COLUMNS =
		new String[] { Messages.getString("list.column.default") };

	ListTable() {
		TableModel model = new DefaultListTableModel();
		TableColumnModel columnModel = createDefaultListTableColumnModel();
		
		this.setModel(model);
		this.setColumnModel(columnModel);
		
		initGUI();
	}

	ListTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		initGUI();
	}

	ListTable(TableModel dm) {
		super(dm);
		initGUI();
	}

	/**
	 * The supplied column model may refer only to model index 0, the sole column the default model
	 * answers; any other index makes getValueAt throw.
	 */
	ListTable(TableColumnModel cm) {
		TableModel model = new DefaultListTableModel();
		this.setModel(model);
		this.setColumnModel(cm);
		
		initGUI();
	}

	ListTable(TableModel dm, TableColumnModel cm) {
		super(dm, cm);
		initGUI();
	}

	private void initGUI() {
		// need not multiselection mode
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// set transparent grid color
		this.setGridColor(GRID_COLOR);
	}

	public boolean isCellEditable(int row, int col) {
		// prevent cell editing
		return false;
	}
	
	/**
	 * Does nothing when the table holds some other model, for example after a subclass replaced
	 * it.
	 */
	void setDefaultListTableModelData(SelectedColumn[] selectedColumns) {
		DefaultListTableModel model = getDefaultModel();
		if (model != null) {
			model.setSelectedColumns(selectedColumns);
		}
	}

	DefaultListTableModel getDefaultModel() {
		if (!(this.getModel() instanceof DefaultListTableModel)) {
			return null;
		}
		return (DefaultListTableModel) this.getModel();
	}

	private TableColumnModel createDefaultListTableColumnModel() {
		TableColumn col = new TableColumn(0);
		col.setHeaderValue(DEFAULT_COLUMNS[0]);

		TableColumnModel cm = new DefaultTableColumnModel();
		cm.addColumn(col);
		
		return cm;
	}

	class DefaultListTableModel extends AbstractTableModel {

		/**
		 * Replaced wholesale by setSelectedColumns, which copies the caller's array, so later
		 * changes to that array do not show in the table.
		 */
		private List selectedColumnList = new LinkedList();

		public int getColumnCount() {
			return DEFAULT_COLUMNS.length;
		}

		public int getRowCount() {
			return selectedColumnList.size();
		}

		public Object getValueAt(int row, int col) {
			SelectedColumn column = (SelectedColumn) selectedColumnList.get(row);
			// A null entry, which setSelectedColumns or addRow can insert, renders as an empty
			// cell instead of throwing.
			if (column == null) {
				return null;
			}
			switch (col) {
				case 0 :
					return column.getColumnNameWithTableName();
				default :
					throw new IllegalArgumentException("unknown col index: " + col);
			}
		}

		void setSelectedColumns(SelectedColumn[] selectedColumns) {
			selectedColumnList = new LinkedList(Arrays.asList(selectedColumns));
			this.fireTableDataChanged();
		}

		SelectedColumn getSelectedColumnAt(int row) {
			return (SelectedColumn) selectedColumnList.get(row);
		}

		void removeRow(int row) {
			selectedColumnList.remove(row);
			this.fireTableDataChanged();
		}

		void removeAllRow() {
			selectedColumnList.clear();
			this.fireTableDataChanged();
		}

		void addRow(SelectedColumn selectedColumn) {
			selectedColumnList.add(selectedColumn);
			this.fireTableDataChanged();
		}
	}
}
