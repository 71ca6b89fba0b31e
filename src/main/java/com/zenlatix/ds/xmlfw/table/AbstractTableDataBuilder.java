package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;

/**
 * Collects the columns of each row, checks every value against its column type and hands the
 * finished rows to the subclass. Columns not given in a row stay null; more columns than types
 * are an error.
 */
public abstract class AbstractTableDataBuilder implements TableDataBuilder {

	private final int[] columnTypes;

	private Column[] currentRow;

	private int columnIndex;

	/**
	 * Volatile because it is set by the producer thread and read by the thread that takes the
	 * result.
	 */
	private volatile Throwable producerThreadException;

	protected AbstractTableDataBuilder(final int[] columnTypes) {
		if (columnTypes == null) {
			throw new IllegalArgumentException("columnTypes is null."); //$NON-NLS-1$
		}
		this.columnTypes = columnTypes.clone();
	}

	@Override
	public int[] getColumnTypes() {
		return columnTypes.clone();
	}

	@Override
	public void startConstruction() throws Exception {
	}

	@Override
	public void startRow() throws Exception {
		if (currentRow != null) {
			throw new IllegalStateException("The previous row is not ended."); //$NON-NLS-1$
		}
		// Every column is created with its type up front. A column the row never sets stays null
		// but still has that type.
		final Column[] row = new Column[columnTypes.length];
		for (int i = 0; i < row.length; i++) {
			row[i] = new Column(columnTypes[i]);
		}
		currentRow = row;
		// Each row starts filling from the first column again.
		columnIndex = 0;
	}

	@Override
	public void column(final boolean data) throws Exception {
		column(Boolean.valueOf(data));
	}

	@Override
	public void column(final byte data) throws Exception {
		column(Byte.valueOf(data));
	}

	@Override
	public void column(final double data) throws Exception {
		column(Double.valueOf(data));
	}

	@Override
	public void column(final float data) throws Exception {
		column(Float.valueOf(data));
	}

	@Override
	public void column(final int data) throws Exception {
		column(Integer.valueOf(data));
	}

	@Override
	public void column(final long data) throws Exception {
		column(Long.valueOf(data));
	}

	@Override
	public void column(final short data) throws Exception {
		column(Short.valueOf(data));
	}

	/**
	 * The value must be of the column's type (see TableDataTypeUtil.checkDataType) or null; a
	 * rejected value does not take up the column.
	 */
	@Override
	public void column(final Object data) throws Exception {
		if (currentRow == null) {
			throw new IllegalStateException("startRow is not called."); //$NON-NLS-1$
		}
		if (columnIndex >= currentRow.length) {
			throw new IllegalStateException("Too many columns in a row.: columns=" + currentRow.length); //$NON-NLS-1$
		}
		// The index moves only after setData returns, so a value that fails leaves the same column
		// to be set next.
		currentRow[columnIndex].setData(data);
		columnIndex++;
	}

	@Override
	public void endRow() throws Exception {
		if (currentRow == null) {
			throw new IllegalStateException("startRow is not called."); //$NON-NLS-1$
		}
		// The row is cleared before addRow, so a failing addRow drops the row but the next
		// startRow still works.
		final Row row = new Row(currentRow);
		currentRow = null;
		addRow(row);
	}

	@Override
	public void endConstruction() throws Exception {
		// A row that is still open would otherwise be lost without a sign.
		if (currentRow != null) {
			throw new IllegalStateException("The last row is not ended."); //$NON-NLS-1$
		}
		finish();
	}

	/**
	 * Keeps the failure; {@link #getProducerThreadException()} hands it to the reader.
	 */
	@Override
	public void setProducerThreadException(final Throwable t) {
		producerThreadException = t;
	}

	/**
	 * Returns the failure set by the producer thread, or null.
	 */
	protected Throwable getProducerThreadException() {
		return producerThreadException;
	}

	/**
	 * Throws the producer thread's failure, if any, as the reason the result is unusable.
	 */
	protected void checkProducerThreadException() {
		// Read once into a local so the value checked is the same one that is thrown.
		final Throwable t = producerThreadException;
		if (t != null) {
			throw new IllegalStateException("The thread that built the table data failed.", t); //$NON-NLS-1$
		}
	}

	/**
	 * Stores a finished row.
	 */
	protected abstract void addRow(Row row) throws Exception;

	/**
	 * Completes the table after the last row.
	 */
	protected abstract void finish() throws Exception;
}
