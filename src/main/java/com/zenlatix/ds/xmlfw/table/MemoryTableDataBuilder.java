package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.xmlfw.table.Row;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds table data in memory. The result is a {@link MemoryTableData}.
 */
public class MemoryTableDataBuilder extends AbstractTableDataBuilder {

	private final List<Row> rows = new ArrayList<Row>();

	private MemoryTableData result;

	public MemoryTableDataBuilder(final int[] columnTypes) {
		super(columnTypes);
	}

	@Override
	protected void addRow(final Row row) {
		// Rows are kept in the order they were ended.
		rows.add(row);
	}

	@Override
	protected void finish() {
		// The list itself is handed over, not copied.
		result = new MemoryTableData(getColumnTypes(), rows);
	}

	/**
	 * Returns the table; before endConstruction it holds the rows ended so far.
	 */
	@Override
	public Object getResult() {
		checkProducerThreadException();
		if (result == null) {
			// A copy, so rows added later do not change a result that has already been returned.
			return new MemoryTableData(getColumnTypes(), new ArrayList<Row>(rows));
		}
		return result;
	}
}
