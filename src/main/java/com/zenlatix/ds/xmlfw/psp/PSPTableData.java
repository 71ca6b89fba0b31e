package com.zenlatix.ds.xmlfw.psp;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.table.StreamTableData;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Table data whose rows arrive in pages from a producer thread (see {@link PSPTableDataBuilder}).
 * The rows can be read once as they arrive, through a {@link PSPTableRowIterator}.
 */
public class PSPTableData extends StreamTableData {

	/** Marks the end of the pages in the queue. */
	static final Object END = new Object();

	/**
	 * Unbounded, so the producer never waits for the reader.
	 */
	private final LinkedBlockingQueue<Object> pages = new LinkedBlockingQueue<Object>();

	private volatile Throwable failure;

	/**
	 * Guarded by this. Once true, no page and no second END is queued.
	 */
	private boolean ended;

	PSPTableData(final int[] columnTypes) {
		super(columnTypes);
	}

	synchronized void addPage(final List<Row> page) {
		// Pages added after the end are dropped, so no rows follow END.
		if (!ended) {
			pages.add(page);
		}
	}

	/**
	 * Ends the pages; a failure is thrown to the reader after the pages already added.
	 */
	synchronized void end(final Throwable t) {
		// Only the first failure is kept. A later end(null), from close for example, does not
		// clear it.
		if (t != null && failure == null) {
			failure = t;
		}
		if (!ended) {
			ended = true;
			// END is queued after every page added so far, so the reader gets all those rows
			// before the failure.
			pages.add(END);
		}
	}

	/**
	 * Waits for the next page; {@link #END} after the last.
	 */
	Object takePage() throws InterruptedException {
		return pages.take();
	}

	Throwable getFailure() {
		return failure;
	}

	@Override
	protected TableRowIterator openStream() {
		return new PSPTableRowIterator(this);
	}

	/**
	 * Stops waiting readers: no more pages are taken.
	 */
	@Override
	public void close() {
		end(null);
	}
}
