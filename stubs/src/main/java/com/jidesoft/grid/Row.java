/*
 * Stand-in for com.jidesoft.grid.Row of JIDE's commercial Grids product (not served by any
 * registry), written with the members this project calls.
 */
package com.jidesoft.grid;

/**
 * One row of a {@link TreeTableModel}: it gives the cell of each column.
 */
public interface Row {

	/**
	 * @return the value of the column of this row
	 */
	Object getValueAt(int columnIndex);
}
