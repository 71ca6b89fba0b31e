/*
 * Lists the model's selected columns in two columns. The first is a read-only qualified name drawn
 * as a grey label. The second is an editable value that setValueAt writes back to the
 * SelectedColumn, which then fires its listener. As a model listener, the table replaces its rows
 * when the selection changes and swaps its header texts when the statement type changes. The
 * headers come from columnNames, which setupColumnNames chooses from the statement type.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.client.common.Services;

import java.awt.Component;
import java.awt.SystemColor;
import java.io.Serializable;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * 選択されたカラムを表す JTable クラス。
 * <p/>
 * 表示する文の対象となっているカラム、名称を指定するための値を表示する。
 * <p/>
 */
class SelectedColumnTable extends ColumnEditorTable implements SelectedColumnModelListener,
	StatementTypeModelListener {

	private static final int INDEX_FIRST = 0;

	private static final int INDEX_SECOND = 1;

	/**
	 * Each row is a header pair, indexed by setupColumnNames: 0 for SELECT, 1 for INSERT, 2 for
	 * UPDATE.
	 */
	private static final String[][] columnNamesArray = {
		{Messages.getString("selected.select.column.first"),
			Messages.getString("selected.select.column.second")},
		{Messages.getString("selected.insert.column.first"),
			Messages.getString("selected.insert.column.second")},
		{Messages.getString("selected.update.column.first"),
			Messages.getString("selected.update.column.second")}
	};

	private String[] columnNames;

	private TableColumn firstColumn;

	private TableColumn secondColumn;

	SelectedColumnTable() {
		// TYPE_SELECT selects the first header row. With no services, the second column
		// keeps the default editor.
		this(SQLWizardModel.TYPE_SELECT, null);
	}

	SelectedColumnTable(int statementType, Services services) {
		super();
		setName("SelectedColumnTable");
		// Must run before the model and the column model are set, because getColumnCount and
		// createColumnModel both read columnNames.
		setupColumnNames(statementType);
		setModel(new SelectedColumnTableModel());
		setColumnModel(createColumnModel(services));
		getTableHeader().setReorderingAllowed(false);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	public boolean isCellEditable(int row, int column) {
		// Only the value column is editable, matching setValueAt, which ignores writes to the name
		// column.
		return column != INDEX_FIRST;
	}

	/**
	 * TYPE_DELETE leaves columnNames unchanged. Building the table with TYPE_DELETE first would leave it null
	 * and fail in createColumnModel.
	 */
	private void setupColumnNames(int statementType) {
		switch (statementType) {
			case SQLWizardModel.TYPE_SELECT:
				columnNames = columnNamesArray[0];
				break;
			case SQLWizardModel.TYPE_INSERT:
				columnNames = columnNamesArray[1];
				break;
			case SQLWizardModel.TYPE_UPDATE:
				columnNames = columnNamesArray[2];
				break;
			case SQLWizardModel.TYPE_DELETE:
				// 今のところなにもしない
				break;
			default:
				throw new IllegalArgumentException("unknown statementType: " + statementType);
		}
	}

	private TableColumnModel createColumnModel(Services services) {
		TableColumnModel columnModel = new DefaultTableColumnModel();
		firstColumn = new TableColumn(INDEX_FIRST);
		firstColumn.setPreferredWidth(200);
		firstColumn.setHeaderValue(columnNames[INDEX_FIRST]);
		firstColumn.setCellRenderer(new SelectedColumnNameCellRenderer());
		secondColumn = new TableColumn(INDEX_SECOND);
		secondColumn.setHeaderValue(columnNames[INDEX_SECOND]);
		if (services != null) {
			secondColumn.setCellEditor(new VariableInsertCellEditor(services));
		}
		columnModel.addColumn(firstColumn);
		columnModel.addColumn(secondColumn);
		return columnModel;
	}

	private void changeHeaderValues() {
		TableColumnModel columnModel = getColumnModel();
		// Removing and re-adding the same two TableColumn objects makes the header show the new
		// texts while keeping first-then-second order and the configured renderer and editor.
		columnModel.removeColumn(firstColumn);
		columnModel.removeColumn(secondColumn);
		firstColumn.setHeaderValue(columnNames[INDEX_FIRST]);
		secondColumn.setHeaderValue(columnNames[INDEX_SECOND]);
		columnModel.addColumn(firstColumn);
		columnModel.addColumn(secondColumn);
	}

	private SelectedColumnTableModel getSelectedColumnTableModel() {
		return ((SelectedColumnTableModel) getModel());
	}

	public void selectedColumnChanged(SQLWizardModelEvent event) {
		SQLWizardModel model = event.getModel();
		SelectedColumn[] selectedColumns = model.getSelectedColumns();
		// setData keeps a reference to the model's array and fires a full data change, so every
		// row is rebuilt.
		getSelectedColumnTableModel().setData(selectedColumns);
	}

	public void statementTypeChanged(SQLWizardModelEvent event) {
		SQLWizardModel model = event.getModel();
		int statementType = model.getStatementType();
		// For TYPE_DELETE, columnNames is left unchanged, so the headers keep the previous
		// statement type's texts.
		setupColumnNames(statementType);
		changeHeaderValues();
	}

	// -------------------------------------------------
	// 内部クラス
	// -------------------------------------------------
	private class SelectedColumnTableModel extends AbstractTableModel {

		private SelectedColumn[] selectedColumns;

		SelectedColumnTableModel() {
			super();
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			if (selectedColumns == null) {
				return 0;
			}
			return selectedColumns.length;
		}

		public Object getValueAt(int row, int col) {
			// A null entry in the array shows as an empty row, and setValueAt ignores it.
			SelectedColumn selectedColumn = selectedColumns[row];
			if (selectedColumn == null) {
				return null;
			}
			switch (col) {
				case INDEX_FIRST:
					return selectedColumn.getColumnNameWithTableName();
				case INDEX_SECOND:
					return selectedColumn.getValue();
				default:
					throw new IllegalArgumentException("unknown col index: " + col);
			}
		}

		public void setValueAt(Object value, int row, int col) {
			SelectedColumn selectedColumn = selectedColumns[row];
			if (selectedColumn == null) {
				return;
			}
			if (col == INDEX_FIRST) {
				return;
			}
			// The editor's value is cast to String; setValue then fires the column's listener.
			selectedColumn.setValue((String) value);
		}

		void setData(SelectedColumn[] selectedColumns) {
			this.selectedColumns = selectedColumns;
			fireTableDataChanged();
		}
	}

	private class SelectedColumnNameCellRenderer implements TableCellRenderer, Serializable {

		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int col) {
			// A new label is made for each cell. It ignores isSelected and hasFocus, so the name
			// column always keeps the SystemColor.control background, even in selected rows.
			JLabel label = new JLabel();
			label.setBorder(new EmptyBorder(0, 5, 0, 5));
			label.setText((String) value);
			label.setOpaque(true);
			label.setBackground(SystemColor.control);
			return label;
		}
	}
}
