package com.zenlatix.ds.xmlfw.psp;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * Reads the rows of a {@link PSPTableData} as they arrive, waiting for the producer when no row
 * is there yet. A failure of the producer is thrown from {@link #hasNext()}.
 */
public class PSPTableRowIterator implements TableRowIterator {

	private final PSPTableData data;

	private List<Row> page;

	private int index;

	private boolean end;

	PSPTableRowIterator(final PSPTableData data) {
		this.data = data;
	}

	@Override
	public boolean hasNext() throws Exception {
		// Takes pages until one has an unread row or END arrives. Blocks while the producer has
		// sent neither.
		while (!end && (page == null || index >= page.size())) {
			final Object next = data.takePage();
			if (next == PSPTableData.END) {
				end = true;
			} else {
				@SuppressWarnings("unchecked")
				final List<Row> rows = (List<Row>) next;
				page = rows;
				index = 0;
			}
		}
		// The failure is checked only at the end, so rows handed on before it are read first. It
		// is rethrown on every later call.
		if (end) {
			final Throwable failure = data.getFailure();
			if (failure instanceof Exception) {
				throw (Exception) failure;
			}
			if (failure instanceof Error) {
				throw (Error) failure;
			}
			if (failure != null) {
				throw new Exception(failure);
			}
			return false;
		}
		return true;
	}

	@Override
	public Row next() throws Exception {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		// The index moves only here; referFirstRow leaves it in place.
		return page.get(index++);
	}

	/**
	 * Returns the next row without moving past it, waiting for it if needed; null when there are
	 * no more rows.
	 *
	 * @return the row that {@link #next()} would return, or null
	 * @throws Exception if the producer failed
	 */
	public Row referFirstRow() throws Exception {
		if (!hasNext()) {
			return null;
		}
		return page.get(index);
	}

	@Override
	public void close() {
		// Stops only this reader. The table data is not ended, so the producer goes on adding
		// pages.
		page = null;
		end = true;
	}
}
