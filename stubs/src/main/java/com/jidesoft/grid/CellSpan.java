/*
 * Stand-in for com.jidesoft.grid.CellSpan of JIDE's commercial Grids product (not served by any
 * registry), written with the members this project calls.
 */
package com.jidesoft.grid;

/**
 * A block of cells drawn as one: its first row and column and how many rows and columns it covers.
 */
public class CellSpan {

	private final int row;
	private final int column;
	private final int rowSpan;
	private final int columnSpan;

	public CellSpan(int row, int column, int rowSpan, int columnSpan) {
		this.row = row;
		this.column = column;
		this.rowSpan = rowSpan;
		this.columnSpan = columnSpan;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public int getColumnSpan() {
		return columnSpan;
	}
}
