package com.zenlatix.ds.console;

/**
 * The shape of a {@link TableData} (its row and column counts) and its header and footer: a
 * {@link Header}, or any object shown as one title line.
 */
public class TableDataMetaData {

	private int rowCount;

	private int columnCount;

	private Object header;

	private Object footer;

	/**
	 * This is package-private, so meta data is created only inside the package, as TableData's own
	 * field.
	 */
	TableDataMetaData() {
	}

	/**
	 * Returns the number of rows.
	 */
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Returns the number of columns (the length of the longest row).
	 */
	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * Package-private so that code outside the package cannot set counts that differ from the rows
	 * TableData.setData counted.
	 */
	void setSize(int rowCount, int columnCount) {
		this.rowCount = rowCount;
		this.columnCount = columnCount;
	}

	/**
	 * Returns the header, or null.
	 */
	public Object getHeader() {
		return header;
	}

	/**
	 * Sets the header: a {@link Header} or an object shown as one title line.
	 */
	public void setHeader(Object header) {
		this.header = header;
	}

	/**
	 * Returns the footer, or null.
	 */
	public Object getFooter() {
		return footer;
	}

	/**
	 * Sets the footer: a {@link Header} or an object shown as one line.
	 */
	public void setFooter(Object footer) {
		this.footer = footer;
	}
}
