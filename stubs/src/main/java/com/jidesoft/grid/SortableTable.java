/*
 * Stand-in for com.jidesoft.grid.SortableTable of JIDE's commercial Grids product (not served by
 * any registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table whose model is always a {@link SortableTableModel} over the model it is given; a click on
 * a column header sorts by that column (again: the other direction).
 */
public class SortableTable extends JTable {

	private static final long serialVersionUID = 1L;

	public SortableTable() {
		this(null);
	}

	public SortableTable(TableModel model) {
		super(model);
		getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int column = columnAtPoint(e.getPoint());
				if (column >= 0 && getModel() instanceof SortableTableModel) {
					((SortableTableModel) getModel()).sortColumn(convertColumnIndexToModel(column));
				}
			}
		});
	}

	/**
	 * Wraps the model in a SortableTableModel (unless it is one).
	 */
	public void setModel(TableModel model) {
		super.setModel(model == null || model instanceof SortableTableModel ? model : new SortableTableModel(model));
	}

	/**
	 * @return the row of the actual model shown at the view row
	 */
	public int getActualRowAt(int row) {
		TableModel m = getModel();
		return m instanceof SortableTableModel ? ((SortableTableModel) m).getActualRowAt(row) : row;
	}
}
