package com.zenlatix.ds.console;

/**
 * A table a command returns for the console to show: rows of cells, with the header and footer
 * kept in its {@link TableDataMetaData}.
 */
public class TableData {

	private static final Object[] NO_ROW = new Object[0];

	private final TableDataMetaData metaData = new TableDataMetaData();

	private Object[][] data = new Object[0][];

	/**
	 * An empty table.
	 */
	public TableData() {
	}

	/**
	 * Returns the table's meta data (row and column counts, header, footer).
	 */
	public TableDataMetaData getTableDataMetaData() {
		return metaData;
	}

	/**
	 * Sets the rows; each row is an array of cells, rows may differ in length.
	 */
	public void setData(Object[][] data) {
		// Null becomes an empty table. The column count is the longest row, with null rows
		// counting as zero: rows of 2 cells, null and 3 cells give 3 rows and 3 columns.
		this.data = (data == null) ? new Object[0][] : data;
		int columnCount = 0;
		for (Object[] row : this.data) {
			if (row != null && row.length > columnCount) {
				columnCount = row.length;
			}
		}
		metaData.setSize(this.data.length, columnCount);
	}

	/**
	 * Sets a table of one row.
	 */
	public void setData(Object[] row) {
		setData((row == null) ? null : new Object[][] { row });
	}

	/**
	 * Returns the cells of the row (an empty array for a missing row).
	 */
	public Object[] getRowData(int row) {
		// A null row reads as empty, but an index outside the rows still throws
		// ArrayIndexOutOfBoundsException.
		Object[] rowData = data[row];
		return (rowData == null) ? NO_ROW : rowData;
	}

	/**
	 * Returns the cell, or null when the row is shorter.
	 */
	public Object getData(int row, int column) {
		Object[] rowData = getRowData(row);
		return (column < rowData.length) ? rowData[column] : null;
	}
}
