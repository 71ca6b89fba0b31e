package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.SpliterableTableData;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;

import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Consumer;

/**
 * {@link Spliterator}s over table rows, and table data made from a spliterator.
 */
public final class TableDataSpliterators {

	/** Type code of the row index column that {@link #newIndexedSpliterator} appends (long). */
	private static final int INDEX_COLUMN_TYPE = 3;

	private TableDataSpliterators() {
	}

	/**
	 * Returns a spliterator over the rows of the table data. For {@link SpliterableTableData} it is
	 * the data's own spliterator; otherwise it reads the data's row iterator, which is closed after
	 * the last row.
	 *
	 * @param data the table data
	 * @return the rows
	 * @throws Exception if the rows cannot be opened
	 */
	public static Spliterator<Row> newTableRowSpliterator(final TableData data) throws Exception {
		if (data instanceof SpliterableTableData) {
			return ((SpliterableTableData) data).spliterator();
		}
		return toSpliterator(data.getTableRowIterator());
	}

	/**
	 * Returns a spliterator that gives each row of the source with one more column at the end: the
	 * 0-based position of the row in the source, as a long. Splitting keeps the positions of the
	 * source order.
	 *
	 * @param source the rows
	 * @return the rows with their positions
	 */
	public static Spliterator<Row> newIndexedSpliterator(final Spliterator<Row> source) {
		// Keeps the source's size estimate. The index column does not change the row count.
		return new Spliterators.AbstractSpliterator<Row>(source.estimateSize(),
				Spliterator.ORDERED | Spliterator.NONNULL) {
			private long index = 0;

			@Override
			public boolean tryAdvance(final Consumer<? super Row> action) {
				// The index grows only when the source delivers a row, so positions run 0, 1, 2
				// without gaps.
				return source.tryAdvance(row -> action.accept(appendIndex(row, index++)));
			}
		};
	}

	/**
	 * Returns the comparator of the row positions added by {@link #newIndexedSpliterator}: it
	 * compares the last element of two value arrays, which holds the position.
	 *
	 * @return the comparator, ascending
	 */
	public static Comparator<Object[]> getIndexedRowComparator() {
		// Any Number in the last column works. Arrays of different lengths compare by their own
		// last element.
		return (a, b) -> Long.compare(((Number) a[a.length - 1]).longValue(),
				((Number) b[b.length - 1]).longValue());
	}

	/**
	 * Makes table data of the rows of a spliterator. The rows can be read once as they come (see
	 * {@link StreamTableData}); closing or disposing the data runs the close handler once.
	 *
	 * @param source the rows
	 * @param columnTypes type codes of the columns
	 * @param closeHandler what releases the resources behind the rows, or null
	 * @return the table data
	 */
	public static SpliterableTableData newSpliterableTableData(final Spliterator<Row> source,
			final int[] columnTypes, final Runnable closeHandler) {
		return new SpliteratorTableData(source, columnTypes, closeHandler);
	}

	/**
	 * Wraps a row iterator into a spliterator; the iterator is closed after the last row.
	 * Exceptions of the iterator are thrown as IllegalStateException.
	 */
	static Spliterator<Row> toSpliterator(final TableRowIterator rows) {
		// Once the end has been seen, closed stops any further calls to the iterator and keeps
		// close to a single call.
		final Iterator<Row> i = new Iterator<Row>() {
			private boolean closed = false;

			@Override
			public boolean hasNext() {
				if (closed) {
					return false;
				}
				try {
					if (rows.hasNext()) {
						return true;
					}
					closed = true;
					// The iterator is closed only when the end is reached. A reader that stops
					// early does not reach this.
					rows.close();
					return false;
				} catch (final RuntimeException e) {
					throw e;
				} catch (final Exception e) {
					throw new IllegalStateException(e);
				}
			}

			@Override
			public Row next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				try {
					return rows.next();
				} catch (final RuntimeException e) {
					throw e;
				} catch (final Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
		return Spliterators.spliteratorUnknownSize(i, Spliterator.ORDERED | Spliterator.NONNULL);
	}

	private static Row appendIndex(final Row row, final long index) {
		final int count = row.getColumnCount();
		// One column longer than the source row. A row of 2 columns gives 3, with the position in
		// index 2.
		final Column[] columns = new Column[count + 1];
		for (int i = 0; i < count; i++) {
			// The source's column objects are reused, not copied.
			columns[i] = row.getColumn(i);
		}
		columns[count] = new Column(INDEX_COLUMN_TYPE);
		columns[count].setData(Long.valueOf(index));
		return new Row(columns);
	}

	/**
	 * Table data over a spliterator of rows.
	 */
	private static final class SpliteratorTableData extends StreamTableData {
		private final Spliterator<Row> source;

		private Runnable closeHandler;

		SpliteratorTableData(final Spliterator<Row> source, final int[] columnTypes, final Runnable closeHandler) {
			super(columnTypes);
			this.source = source;
			this.closeHandler = closeHandler;
		}

		@Override
		protected Spliterator<Row> openSpliterator() {
			// The source itself is returned, so reading it uses up the stream.
			return source;
		}

		@Override
		protected TableRowIterator openStream() {
			final Iterator<Row> i = Spliterators.iterator(source);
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
		public void close() {
			final Runnable handler;
			// The handler is swapped out under the lock, so concurrent closes run it at most once.
			// It runs outside the lock.
			synchronized (this) {
				handler = closeHandler;
				closeHandler = null;
			}
			if (handler != null) {
				handler.run();
			}
		}
	}
}
