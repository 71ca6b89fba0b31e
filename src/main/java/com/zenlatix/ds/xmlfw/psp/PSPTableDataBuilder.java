package com.zenlatix.ds.xmlfw.psp;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.xmlfw.table.AbstractTableDataBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds table data for parallel stream processing: the rows are handed on in pages while the
 * producer is still writing, so the reader of the result can start at once. The result is
 * available right after construction; reading it waits for the rows that are not written yet.
 * A failure set with {@link #setProducerThreadException(Throwable)} ends the rows and is thrown
 * to the reader.
 */
public class PSPTableDataBuilder extends AbstractTableDataBuilder {

	private final int pageSize;

	private final PSPTableData result;

	private List<Row> page;

	/**
	 * @param columnTypes type codes of the columns
	 * @param pageSize number of rows handed on together
	 */
	public PSPTableDataBuilder(final int[] columnTypes, final int pageSize) {
		super(columnTypes);
		if (pageSize < 1) {
			throw new IllegalArgumentException("pageSize must be 1 or more.: " + pageSize); //$NON-NLS-1$
		}
		this.pageSize = pageSize;
		this.result = new PSPTableData(columnTypes);
		this.page = new ArrayList<Row>(pageSize);
	}

	@Override
	protected void addRow(final Row row) {
		page.add(row);
		// For example, with pageSize 100 rows 1 to 100 reach the reader only when row 100 is
		// added.
		if (page.size() >= pageSize) {
			result.addPage(page);
			// A new list replaces the one handed on, because the reader may be reading that one.
			page = new ArrayList<Row>(pageSize);
		}
	}

	@Override
	protected void finish() {
		// Hands on the last partial page. For example, 250 rows with pageSize 100 give pages of
		// 100, 100 and 50.
		if (!page.isEmpty()) {
			result.addPage(page);
			page = new ArrayList<Row>(0);
		}
		result.end(null);
	}

	@Override
	public void setProducerThreadException(final Throwable t) {
		super.setProducerThreadException(t);
		// Ends the pages so a waiting reader wakes up and gets the failure after the rows already
		// handed on. Rows in the unfinished page are not handed on.
		result.end(t);
	}

	@Override
	public Object getResult() {
		return result;
	}
}
