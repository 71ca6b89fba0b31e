/*
 * Serves table rows straight from the list handed to the constructor. Row count, access by index
 * and iteration all read that list, so rows the caller adds or removes later show up here. The
 * iterator holds no resource, so its close does nothing, and the data never reports itself as
 * large.
 */
package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;

import java.util.Iterator;
import java.util.List;

/**
 * Table data held in memory as a list of rows.
 */
public class MemoryTableData extends AbstractTableData {

	private final List<Row> rows;

	/**
	 * The list is kept as given, not copied.
	 */
	public MemoryTableData(final int[] columnTypes, final List<Row> rows) {
		super(columnTypes);
		this.rows = rows;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public Row getRow(final int rowIndex) {
		// An index outside 0 to size minus 1 fails the way the list's own get fails.
		return rows.get(rowIndex);
	}

	@Override
	public TableRowIterator getTableRowIterator() {
		final Iterator<Row> i = rows.iterator();
		return new TableRowIterator() {
			@Override
			public boolean hasNext() {
				return i.hasNext();
			}

			@Override
			public Row next() {
				return i.next();
			}

			@Override
			public void close() {
			}
		};
	}

	@Override
	public boolean isLargeData() {
		return false;
	}
}
