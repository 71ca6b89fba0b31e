package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.SpliterableTableData;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Spliterator;

/**
 * Table data whose rows come as a stream that can be read once. The first
 * {@link #getTableRowIterator()} or {@link #spliterator()} reads the stream itself. A call that
 * needs the rows as a whole (row count, row by index, XML) first reads the whole stream into
 * memory, after which the rows can be read any number of times. Reading the stream a second time
 * is an error.
 */
public abstract class StreamTableData extends AbstractTableData implements SpliterableTableData {

	/**
	 * Set once the stream has been handed out. It is never reset.
	 */
	private boolean streamed;

	/**
	 * Null until readAll has read the stream. From then on every read is served from memory.
	 */
	private List<Row> rows;

	protected StreamTableData(final int[] columnTypes) {
		super(columnTypes);
	}

	/**
	 * Opens the stream of rows; called at most once.
	 */
	protected abstract TableRowIterator openStream() throws Exception;

	/**
	 * Opens the stream of rows as a spliterator; called at most once, instead of
	 * {@link #openStream()}.
	 */
	protected Spliterator<Row> openSpliterator() throws Exception {
		// Exceptions from the iterator come out as IllegalStateException.
		return TableDataSpliterators.toSpliterator(openStream());
	}

	@Override
	public Spliterator<Row> spliterator() {
		try {
			// Fails if the stream was already handed out without being kept in memory.
			if (takeStream()) {
				return openSpliterator();
			}
			return rows.spliterator();
		} catch (final RuntimeException e) {
			throw e;
		} catch (final Exception e) {
			// A spliterator cannot throw checked exceptions, so they are wrapped.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public TableRowIterator getTableRowIterator() throws Exception {
		if (takeStream()) {
			return openStream();
		}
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
	public int getRowCount() throws Exception {
		return readAll().size();
	}

	@Override
	public Row getRow(final int rowIndex) throws Exception {
		return readAll().get(rowIndex);
	}

	@Override
	public org.w3c.dom.Document getXmlDocument() throws Exception {
		// The rows must be in memory first. Otherwise the parse would take the stream, and the
		// next whole-table call would fail.
		readAll();
		return super.getXmlDocument();
	}

	@Override
	public java.io.InputStream getXmlInputStream() throws Exception {
		readAll();
		return super.getXmlInputStream();
	}

	@Override
	public void dump(final String fileName) throws Exception {
		readAll();
		super.dump(fileName);
	}

	@Override
	public boolean isLargeData() {
		// The rows end up in memory, so the XML stream is built in memory too.
		return false;
	}

	/**
	 * True if the caller is to read the stream; false if the rows are already in memory.
	 */
	private synchronized boolean takeStream() {
		if (rows != null) {
			return false;
		}
		if (streamed) {
			throw new IllegalStateException("The rows of this table data are already read; they can be read only once."); //$NON-NLS-1$
		}
		// Marked before the stream is opened, so a second caller fails even if opening fails.
		streamed = true;
		return true;
	}

	private synchronized List<Row> readAll() throws Exception {
		if (rows == null) {
			// If the stream was already handed out, this throws instead of opening it twice.
			takeStream();
			final List<Row> list = new ArrayList<Row>();
			// The lock is held while every row is read, so concurrent callers wait and then share
			// the same list.
			try (TableRowIterator i = openStream()) {
				while (i.hasNext()) {
					list.add(i.next());
				}
			}
			rows = list;
		}
		return rows;
	}
}
