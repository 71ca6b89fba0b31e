/*
 * Streams table rows out of XML that is parsed on a background thread, handing the caller one row
 * at a time. The constructor starts the parser and blocks until the first row ends, the document
 * ends or parsing fails. For each column, the handler keeps the column's text and its nested
 * format text as a value/format pair. At each row end the handler publishes the row, wakes the
 * caller and waits until parseNextRow releases it. A parse failure is stored in exception and
 * rethrown on the caller's thread, and close interrupts a waiting parser, which then ignores the
 * rest of the input.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.dp.InvalidInputTypeException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 서식을 적용시키면서 데이터 입력 및 수정 처리시사용하는 Data Parser {@link TableRowIterator}의 구현체 입니다.
 */

public class PutDataWithFormatTableRowIterator implements TableRowIterator {

	/**
	 * Local name of the element whose text goes into a column's format instead of its value.
	 */
	public static final String	ELEM_FORMAT	= "format";

	// Parser와 메인 Thread간의 데이터 동기화 관리를 위한 Object
	private static class Mutex {

		/**
		 * Waiters loop while this flag is true, so a wake-up only counts once the other side has
		 * cleared it; it is read and written only while holding the owning Mutex's monitor.
		 */
		private boolean	needToWait;

		void prepareToWait() {
			needToWait = true;
		}

		void prepareToNotify() {
			needToWait = false;
		}

		boolean needToWait() {
			return needToWait;
		}

	}

	/**
	 * The parser thread waits on this after each row until the caller asks for the next one.
	 */
	private final Mutex				parserMutex	= new Mutex();

	/**
	 * The caller waits on this until the parser has a row ready, has reached the end of the
	 * document, or has failed.
	 */
	private final Mutex				mainMutex	= new Mutex();

	private ParserThread			parserThread;

	private ParserXmlHandler		parserHandler;

	/**
	 * Throwable from the parser thread, written while holding mainMutex and rethrown by the
	 * constructor, next or parseNextRow.
	 */
	private Throwable				exception;

	public PutDataWithFormatTableRowIterator(final XmlParser parser)
			throws Exception {

		Assert.notNull(parser, "parser");
		initParserThread(parser);
	}

	/**
	 * @see com.zenlatix.ds.common.xmlfw.table.TableRowIterator#next()
	 */
	public Row next() throws Exception {

		// A failure is reported before any row is read, so the caller never gets a row that was
		// built after a parse error.
		if (exception != null) {
			throwException();
		}
		// The row is taken before advancing; parseNextRow blocks until the following row or the
		// end is posted, so hasNext is up to date when next returns.
		final Row row = parserHandler.getCurrentRow();
		parserHandler.parseNextRow();
		return row;
	}

	/**
	 * @see com.zenlatix.ds.common.xmlfw.table.TableRowIterator#hasNext()
	 */
	public boolean hasNext() {
		// currentRow turns null only in endDocument, so this stays true until the whole input has
		// been read.
		return parserHandler.getCurrentRow() != null;
	}

	/**
	 * @see com.zenlatix.ds.common.xmlfw.table.TableRowIterator#close()
	 */
	public void close() throws Exception {
		if (parserThread != null) {
			// A parser blocked in parserMutex.wait gets an InterruptedException and sets stopped.
			parserThread.interrupt();
		}
	}

	private void initParserThread(final XmlParser parser)
			throws Exception {
		// If the method runs again, the previous parser is interrupted so it stops waiting and
		// ignores further events.
		if (parserThread != null) {
			parserThread.interrupt();
		}
		parserHandler = new ParserXmlHandler();
		parserThread = new ParserThread(parser);
		// The thread starts while this monitor is held, and the parser needs the same monitor to
		// notify. Its first notify therefore cannot happen before wait releases the lock, and
		// cannot be lost.
		synchronized (mainMutex) {
			parserThread.start();
			mainMutex.prepareToWait();
			while (mainMutex.needToWait()) {
				mainMutex.wait();
			}
			// Set when parsing failed before the first row, for example when the root element is
			// not table.
			if (exception != null) {
				throwException();
			}
		}
	}

	private void throwException() throws Exception {

		// Errors and other Throwables that are not Exceptions are wrapped so the method can
		// declare only Exception.
		if (exception instanceof Exception) {
			throw (Exception) exception;
		}
		throw new Exception(exception);
	}

	private class ParserThread extends Thread {

		ParserThread(final XmlParser parser) {
			super(new Runnable() {

				public void run() {

					try {
						// When parsing fails, endDocument is not called, so this block is what
						// wakes a caller blocked in the constructor or in parseNextRow.
						parser.parse(parserHandler);
					} catch (final Throwable t) {
						synchronized (mainMutex) {
							exception = t;
							mainMutex.prepareToNotify();
							mainMutex.notifyAll();
						}
					}

				}
			});
		}

	}

	private class ParserXmlHandler extends XmlHandlerAdapter {

		/**
		 * Columns of the row being read; cleared at each row start.
		 */
		private final List<Column>	columnList						= new ArrayList<Column>();

		private Row					currentRow;

		private boolean				rootElementStarted				= false;

		private boolean				columnElementStarted			= false;

		private boolean				formatElementStarted			= false;

		private StringBuilder		valueContentBuilder				= new StringBuilder();

		private StringBuilder		formatContentBuilder			= new StringBuilder();

		/**
		 * Once set, every callback returns at once, so no more rows are published after an
		 * interrupt.
		 */
		private boolean				stopped							= false;

		@Override
		public void startElement(final String namespaceURI,
				final String localName, final String qName,
				final Attributes atts) throws SAXException {
			if (stopped) {
				return;
			}

			if ("row".equals(localName)) {
				columnList.clear();
			} else if ("column".equals(localName)) {
				columnElementStarted = true;
			} else if (ELEM_FORMAT.equals(localName)) {
				formatElementStarted = true;
			}

			// The first element seen must be table; otherwise a SAXException wrapping
			// InvalidInputTypeException ends the parse and lands in exception.
			if (!rootElementStarted) {

				if (!"table".equals(localName)) {

					final Exception cause = new InvalidInputTypeException(
							"Name of root element is not table.: " + localName);
					throw new SAXException(cause);
				}
				rootElementStarted = true;
			}
		}

		@Override
		public void endElement(final String namespaceURI,
				final String localName, final String qName) {
			if (stopped) {
				return;
			}

			if ("row".equals(localName)) {
				currentRow = new Row(columnList.toArray(new Column[0]));
				// parserMutex is held from the notify until the wait. A parseNextRow call that
				// comes in between blocks until this thread is really waiting, so its notify is
				// not lost.
				synchronized (parserMutex) {
					synchronized (mainMutex) {
						mainMutex.prepareToNotify();
						mainMutex.notifyAll();
					}
					try {
						parserMutex.prepareToWait();
						while (parserMutex.needToWait()) {
							parserMutex.wait();
						}
					} catch (final InterruptedException e) {
						// An interrupt during the wait ends row delivery; later events are skipped
						// because stopped is checked first.
						stopped = true;
					}
				}
			} else if ("column".equals(localName)) {

				columnElementStarted = false;
				final Column column = new Column(-1);
				// For example, <column>12<format>0.00</format></column> yields the value "12" and
				// the format "0.00". Any whitespace inside the column is kept as well.
				column.setData(new Data(valueContentBuilder.toString(),
						formatContentBuilder.toString()));
				columnList.add(column);
				// Fresh builders let the next column start empty.
				valueContentBuilder = new StringBuilder();
				formatContentBuilder = new StringBuilder();
			} else if (ELEM_FORMAT.equals(localName)) {
				formatElementStarted = false;
			}
		}

		public void characters(final char[] ch, final int start,
				final int length) {
			if (stopped) {
				return;
			}

			// Text outside a column element, such as indentation between rows, is dropped.
			if (!columnElementStarted) {
				return;
			}
			if (formatElementStarted) {
				formatContentBuilder.append(ch, start, length);
			} else {
				valueContentBuilder.append(ch, start, length);
			}

		}

		@Override
		public void endDocument() {

			// A null row makes hasNext false and ends the caller's wait.
			currentRow = null;
			synchronized (mainMutex) {
				mainMutex.prepareToNotify();
				mainMutex.notifyAll();
			}

		}

		Row getCurrentRow() {
			return currentRow;
		}

		/**
		 * Lets the parser continue, then blocks until it posts the next row, reaches the end or
		 * fails.
		 */
		void parseNextRow() throws Exception {

			synchronized (mainMutex) {
				// This is checked while holding mainMutex, where exception is written, so a
				// failure recorded before this call is rethrown instead of waiting for a row.
				if (exception != null) {
					throwException();
				}
				synchronized (parserMutex) {
					parserMutex.prepareToNotify();
					parserMutex.notifyAll();
				}
				mainMutex.prepareToWait();
				while (mainMutex.needToWait()) {
					mainMutex.wait();
				}
			}
		}

	}

	/**
	 * Value/format pair stored as a column's data; the private constructor means only this
	 * iterator creates it.
	 */
	public static class Data {

		private final String	value;

		private final String	format;

		private Data(final String value, final String format) {
			this.value = value;
			this.format = format;
		}

		public String getValue() {
			return value;
		}

		public String getFormat() {
			return format;
		}
	}
}
