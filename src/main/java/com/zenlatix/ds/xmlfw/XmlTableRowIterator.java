package com.zenlatix.ds.xmlfw;

import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.xml.EndOfProcessingException;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the rows of XML in table form while a thread parses it. A row is an element named "row"
 * (not inside another row); each child element of a row is a column, whose text is the value as
 * String. A column without text is null.
 */
final class XmlTableRowIterator implements TableRowIterator {

	private static final int TYPE_STRING = 9;

	/** How many parsed rows may wait for the reader. */
	private static final int QUEUE_SIZE = 256;

	/**
	 * Sentinel put after the last row. It is compared by identity, so no row can equal it.
	 */
	private static final Object END = new Object();

	/**
	 * The queue is bounded: the parser waits once 256 rows are waiting, so large input does not
	 * pile up in memory.
	 */
	private final BlockingQueue<Object> queue = new ArrayBlockingQueue<Object>(QUEUE_SIZE);

	private final Thread thread;

	private volatile boolean closed = false;

	/** The next row, {@link #END}, a failure, or null if not taken yet. */
	private Object next;

	XmlTableRowIterator(final XmlParser parser) {
		thread = new Thread(() -> {
			try {
				parser.parse(new RowHandler());
				// END is queued only after a complete parse. On a failure the Throwable is queued
				// instead, and hasNext rethrows it.
				put(END);
			} catch (final EndOfProcessingException e) {
				// closed by the reader
			} catch (final Throwable t) {
				try {
					put(t);
				} catch (final InterruptedException ignored) {
					// closed by the reader
				}
			}
		}, "xmlfw-table-reader"); //$NON-NLS-1$
		// Daemon, so a parser blocked on a full queue does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public boolean hasNext() throws Exception {
		if (closed) {
			return false;
		}
		if (next == null) {
			// Blocks until the parser queues a row, END or a failure.
			next = queue.take();
		}
		// next stays set, so every later call rethrows the same failure.
		if (next instanceof Exception) {
			throw (Exception) next;
		}
		if (next instanceof Error) {
			throw (Error) next;
		}
		// Throwables that are neither Exception nor Error are wrapped to fit the throws clause.
		if (next instanceof Throwable) {
			throw new Exception((Throwable) next);
		}
		return next != END;
	}

	@Override
	public Row next() throws Exception {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		// hasNext returned true, so next holds a Row.
		final Row row = (Row) next;
		next = null;
		return row;
	}

	/**
	 * Stops the parsing thread.
	 */
	@Override
	public void close() {
		// closed is set first so the parser stops at its next start tag or put. The interrupt
		// wakes it if it is blocked in put, and clearing the queue drops the rows not yet taken.
		closed = true;
		thread.interrupt();
		queue.clear();
	}

	private void put(final Object o) throws InterruptedException {
		if (!closed) {
			queue.put(o);
		}
	}

	/**
	 * Collects the rows and puts each on the queue.
	 */
	private final class RowHandler extends XmlHandlerAdapter {
		/** Depth of the open elements inside the current row; -1 outside rows. */
		private int depth = -1;

		private List<Column> columns;

		private StringBuilder text;

		@Override
		public void startElement(final String namespaceURI, final String localName, final String qName,
				final Attributes atts) throws SAXException {
			if (closed) {
				throw new EndOfProcessingException();
			}
			// Outside a row only a "row" element matters; all others are skipped. Inside a row, a
			// "row" element is just a column or deeper element.
			if (depth < 0) {
				if ("row".equals(name(localName, qName))) { //$NON-NLS-1$
					depth = 0;
					columns = new ArrayList<Column>();
				}
				return;
			}
			depth++;
			// Depth 1 is a column. Its text restarts here, so a column with no characters stays
			// null.
			if (depth == 1) {
				text = null;
			}
		}

		@Override
		public void endElement(final String namespaceURI, final String localName, final String qName)
				throws SAXException {
			if (depth < 0) {
				return;
			}
			// Text of deeper elements was appended to the enclosing column. For example,
			// <row><a><b>x</b>y</a></row> gives one column "xy".
			if (depth == 1) {
				final Column column = new Column(TYPE_STRING);
				column.setData(text == null ? null : text.toString());
				columns.add(column);
			} else if (depth == 0) {
				try {
					put(new Row(columns.toArray(new Column[columns.size()])));
				} catch (final InterruptedException e) {
					// An interrupt means the reader closed. The parse ends without queuing a
					// failure.
					throw new EndOfProcessingException();
				}
				columns = null;
			}
			depth--;
		}

		@Override
		public void characters(final char[] ch, final int start, final int length) {
			if (depth >= 1 && length > 0) {
				if (text == null) {
					text = new StringBuilder();
				}
				text.append(ch, start, length);
			}
		}

		private String name(final String localName, final String qName) {
			return (localName == null || localName.length() == 0) ? qName : localName;
		}
	}
}
