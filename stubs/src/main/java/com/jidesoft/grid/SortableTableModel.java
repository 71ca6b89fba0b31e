/*
 * Stand-in for com.jidesoft.grid.SortableTableModel of JIDE's commercial Grids product (not served
 * by any registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A sorted view of another table model (the actual model): rows are shown in the order of one
 * column, ascending or descending, or unsorted. Values that are Comparable of one class compare
 * naturally, others by their text. Edits go to the actual model's row.
 */
public class SortableTableModel extends AbstractTableModel implements TableModelListener {

	private static final long serialVersionUID = 1L;

	private final TableModel actualModel;
	private final List<Integer> order = new ArrayList<Integer>();
	private int sortColumn = -1;
	private boolean ascending = true;

	public SortableTableModel(TableModel actualModel) {
		this.actualModel = actualModel;
		actualModel.addTableModelListener(this);
		resort();
	}

	public TableModel getActualModel() {
		return actualModel;
	}

	/**
	 * @return the row of the actual model shown at the row index
	 */
	public int getActualRowAt(int row) {
		return order.get(row);
	}

	/**
	 * Sorts by the column: a new column ascending first; the same column again flips the direction.
	 */
	public void sortColumn(int column) {
		if (column == sortColumn) {
			ascending = !ascending;
		} else {
			sortColumn = column;
			ascending = true;
		}
		resort();
		fireTableDataChanged();
	}

	/**
	 * Shows the rows in the actual model's order again.
	 */
	public void unsort() {
		sortColumn = -1;
		resort();
		fireTableDataChanged();
	}

	public int getSortColumn() {
		return sortColumn;
	}

	public boolean isAscending() {
		return ascending;
	}

	private void resort() {
		order.clear();
		for (int i = 0; i < actualModel.getRowCount(); i++) {
			order.add(i);
		}
		if (sortColumn >= 0 && sortColumn < actualModel.getColumnCount()) {
			// The public JIDE class picks a comparator for each column from its comparator
			// manager; this stub instead compares values of one Comparable class naturally and all
			// others by their text, with nulls first.
			Collections.sort(order, new Comparator<Integer>() {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				public int compare(Integer a, Integer b) {
					Object x = actualModel.getValueAt(a, sortColumn);
					Object y = actualModel.getValueAt(b, sortColumn);
					int c;
					if (x == null || y == null) {
						c = x == null ? (y == null ? 0 : -1) : 1;
					} else if (x instanceof Comparable && x.getClass() == y.getClass()) {
						c = ((Comparable) x).compareTo(y);
					} else {
						c = x.toString().compareTo(y.toString());
					}
					return ascending ? c : -c;
				}
			});
		}
	}

	public void tableChanged(TableModelEvent e) {
		resort();
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			fireTableStructureChanged();
		} else {
			fireTableDataChanged();
		}
	}

	public int getRowCount() {
		return order.size();
	}

	public int getColumnCount() {
		return actualModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return actualModel.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return actualModel.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		return actualModel.getValueAt(getActualRowAt(row), column);
	}

	public boolean isCellEditable(int row, int column) {
		return actualModel.isCellEditable(getActualRowAt(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		actualModel.setValueAt(value, getActualRowAt(row), column);
	}
}
