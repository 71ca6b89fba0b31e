/*
 * Two-column table of OrderBy terms: the qualified column name, which is read-only, and the sort
 * direction, which is edited with an ascending/descending combo box. The model stores the
 * direction as a Boolean. The renderer and editor translate it to and from the localized labels,
 * and a committed edit reaches OrderBy.setAsc through setValueAt. The inherited ListTable
 * constructor first installs its one-column list model, and this constructor then replaces it. As
 * a result, ListTable's selection mode and grid settings remain, while getDefaultModel returns
 * null here.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.awt.Color;
import java.awt.Component;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

class OrderByTable extends ListTable {

	private static final int INDEX_SORT_COLUMN = 0;
	private static final int INDEX_SORT_ORDER = 1;
	
	private static final String[] columns =
		new String[] {
			Messages.getString("orderby.column.first"),
			Messages.getString("orderby.column.second") };


	OrderByTable() {
		this.setModel(new OrderByTableModel());
		this.setColumnModel(new OrderByTableColumnModel());
	}

	/**
	 * Overrides ListTable's blanket refusal so that every column except the name column, in
	 * practice the direction column, opens an editor.
	 */
	public boolean isCellEditable(int row, int col) {
		// last cell is editable only
		return col != INDEX_SORT_COLUMN;
	}

	void setModelData(OrderBy[] orderBys) {
		OrderByTableModel model = getOrderByTableModel();
		model.setOrderBys(orderBys);
	}

	OrderByTableModel getOrderByTableModel() {
		return (OrderByTableModel) this.getModel();
	}

	class OrderByTableModel extends AbstractTableModel {

		private List orderByList = new LinkedList();

		public int getColumnCount() {
			return columns.length;
		}

		public int getRowCount() {
			return orderByList.size();
		}

		public Object getValueAt(int row, int col) {
			OrderBy orderBy = (OrderBy) orderByList.get(row);
			if (orderBy == null) {
				return null;
			}
			switch (col) {
				case INDEX_SORT_COLUMN :
					return orderBy.getColumnNameWithTableName();
				case INDEX_SORT_ORDER :
					// Boolean.TRUE means ascending; the renderer and the editor both expect
					// exactly this type.
					return orderBy.isAsc() ? Boolean.TRUE : Boolean.FALSE;
				default :
					throw new IllegalArgumentException("unknown col index: " + col);
			}
		}

		/**
		 * Column 0 and unknown indexes are ignored. For the direction column, value must be a
		 * non-null Boolean, which SortOrderColumnCellEditor supplies. No table event is fired
		 * here; the change is reported through the OrderBy's own listener.
		 */
		public void setValueAt(Object value, int row, int col) {
			switch (col) {
				case INDEX_SORT_COLUMN :
					break;
				case INDEX_SORT_ORDER :
					boolean asc = (Boolean) value;
					OrderBy orderBy = (OrderBy) orderByList.get(row);
					orderBy.setAsc(asc);
					break;
			}
		}

		void setOrderBys(OrderBy[] orderBys) {
			// Copies the array, so later changes to it do not alter the rows.
			orderByList = new LinkedList(Arrays.asList(orderBys));
			this.fireTableDataChanged();
		}

		OrderBy getOrderByAt(int row) {
			return (OrderBy) orderByList.get(row);
		}

		void removeRow(int row) {
			orderByList.remove(row);
			this.fireTableDataChanged();
		}

		void removeAllRow() {
			orderByList.clear();
			this.fireTableDataChanged();
		}

		void addRow(OrderBy orderBy) {
			orderByList.add(orderBy);
			this.fireTableDataChanged();
		}
	}

	private class OrderByTableColumnModel extends DefaultTableColumnModel {

		OrderByTableColumnModel() {
			TableColumn sortColumn = new TableColumn(INDEX_SORT_COLUMN);
			sortColumn.setHeaderValue(columns[INDEX_SORT_COLUMN]);
			sortColumn.setPreferredWidth(130);

			TableColumn sortOrder = new TableColumn(INDEX_SORT_ORDER);
			sortOrder.setHeaderValue(columns[INDEX_SORT_ORDER]);
			sortOrder.setCellRenderer(new SortOrderColumnCellRenderer());
			sortOrder.setCellEditor(new SortOrderColumnCellEditor());

			addColumn(sortColumn);
			addColumn(sortOrder);
		}
	}

	private static final String ASC = 
		Messages.getString("combo.orderby.asc");
	
	private static final String DESC =
		Messages.getString("combo.orderby.desc");
	
	private static final String[] items = { ASC, DESC };

	private class SortOrderColumnCellRenderer implements TableCellRenderer {
		SortOrderColumnCellRenderer() {}

		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int col) {
			// value is the Boolean that getValueAt returns for the direction column.
			boolean asc = (Boolean) value;

			// A new label is built on each call. Selected rows take the table's selection colours;
			// other rows get black text on white.
			JLabel label = new JLabel();
			label.setOpaque(true);
			label.setBorder(new EmptyBorder(0, 5, 0, 5));
			label.setText(asc ? ASC : DESC);

			label.setBackground(isSelected ? getSelectionBackground() : Color.WHITE);
			label.setForeground(isSelected ? getSelectionForeground() : Color.BLACK);

			return label;
		}
	}

	private class SortOrderColumnCellEditor extends DefaultCellEditor {

		SortOrderColumnCellEditor() {
			super(new JComboBox(items));
		}

		public Component getTableCellEditorComponent(
			JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column) {
			// Converts the model's Boolean to the matching label so the combo opens on the current
			// direction.
			return super.getTableCellEditorComponent(
				table, Boolean.TRUE.equals(value) ? ASC : DESC, isSelected, row, column);
		}

		public Object getCellEditorValue() {
			String item = (String) super.getCellEditorValue();
			// Any label other than the ascending one, including the descending one, maps to FALSE,
			// meaning descending.
			return item.equals(ASC) ? Boolean.TRUE : Boolean.FALSE;
		}
	}
}
