/*
 * Writes diagnostics for a failed batch insert into a directory: the exception's stack trace, the
 * per-statement update counts, the row range of the batch, and the rows of that range copied from
 * the input XML. The first three are plain text writes. For the last, a worker thread parses the
 * input through a FilterXmlHandler that wraps a print handler, while the calling thread waits on
 * the filter's mutex until the worker signals. Each step catches its own exceptions, so one
 * failing file does not stop the later ones.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.xmlfw.xml.EndOfProcessingException;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.BatchUpdateException;
import java.sql.Statement;

public class BatchInsertErrorRecordsDumper {

	/**
	 * Path of the row elements, handed to the filter together with the row bounds.
	 */
	private static final String PATH = "/tables/table/tabledata/rows/row"; //$NON-NLS-1$

	private static final String FILE_STACK_TRACE = "stacktrace.txt"; //$NON-NLS-1$

	private static final String FILE_UPDATE_COUNTS = "updatecounts.txt"; //$NON-NLS-1$

	private static final String FILE_ERROR_RECORDS = "errorrecords.xml"; //$NON-NLS-1$

	private static final String FILE_ERROR_RECORDS_RANGE = "errorecords_range.txt"; //$NON-NLS-1$

	private final Object inputData;

	private final int insertCount;

	private final int batchSize;

	private final Exception exception;

	/**
	 * The worker thread sets this when parsing fails, and dump reads it after the wait returns, so
	 * it cannot be final.
	 */
	private Exception dumpException;

	/**
	 * parses the input data through the filter handler and wakes up the
	 * waiting dumper when finished. a parse failure is kept in dumpException.
	 */
	private class ErrorRecordsDumpThreadRunner implements Runnable {

		private final FilterXmlHandler filterHandler;

		public ErrorRecordsDumpThreadRunner(FilterXmlHandler filterHandler) {
			this.filterHandler = filterHandler;
		}

		@Override
		public void run() {
			try {
				XmlParser parser = DataParserFactory.newXmlParser(inputData);
				// An EndOfProcessingException from parse counts as normal completion and leaves
				// dumpException null; because the parser is built on this thread, a failure while
				// building it is caught and stored as well.
				parser.parse(filterHandler);

			} catch (EndOfProcessingException e) {
			} catch (Exception e) {
				dumpException = e;
			} finally {
				// Notification sits in finally so the waiting thread wakes however parsing ends;
				// it needs the mutex, which is only free once the waiter is inside wait().
				synchronized (filterHandler.getMutex()) {
					filterHandler.getMutex().notifyAll();
				}
			}
		}
	}

	/**
	 * insertCount is the lower bound and batchSize the width of the row range that is reported and
	 * dumped.
	 */
	public BatchInsertErrorRecordsDumper(Object inputData, int insertCount,
			int batchSize, Exception exception) {
		this.inputData = inputData;
		this.insertCount = insertCount;
		this.batchSize = batchSize;
		this.exception = exception;
	}

	/**
	 * The mkdirs result is not checked; if the directory is missing, each file open fails and is
	 * ignored. Error records come last because that step blocks until the parsing thread is done.
	 */
	public void dump(String directoryPath) {
		new File(directoryPath).mkdirs();
		dumpStackTrace(directoryPath);
		dumpUpdateCounts(directoryPath);
		dumpErrorRecordsRange(directoryPath);
		dumpErrorRecords(directoryPath);
	}

	/**
	 * write stack trace to file(stacktrace.txt).
	 *
	 * @param directoryPath -
	 */
	private void dumpStackTrace(String directoryPath) {
		PrintStream stream = null;
		try {
			stream = new PrintStream(new BufferedOutputStream(
					new FileOutputStream(new File(directoryPath,
							FILE_STACK_TRACE))));
			exception.printStackTrace(stream);
		} catch (Exception e) {
			// ignore
			return;
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}

	/**
	 * write update count to file(updatecounts.txt).
	 *
	 * @param directoryPath -
	 */
	private void dumpUpdateCounts(String directoryPath) {
		BufferedWriter writer = null;
		// The cause comes from WrapperHelper.toDetail, and per-statement counts are only available
		// when it is a BatchUpdateException.
		Throwable detail = WrapperHelper.toDetail(exception);

		try {
			writer = new BufferedWriter(new FileWriter(new File(
					directoryPath, FILE_UPDATE_COUNTS)));
			if (detail instanceof BatchUpdateException) {
				BatchUpdateException batchExcec = (BatchUpdateException) detail;
				int[] updateCounts = batchExcec.getUpdateCounts();
				// One line per entry, numbered from 1: counts {1, -3} give "BATCH1 : 1" and
				// "BATCH2 : EXECUTE_FAILED".
				for (int i = 0, length = updateCounts.length; i < length; i++) {
					writer.write("BATCH" + (i + 1) + " : "  + toMessageString(updateCounts[i])); //$NON-NLS-1$
					writer.newLine();
				}
			} else {
				// Otherwise the file gets a marker line followed by the outer exception's
				// toString.
				writer.write("**** update counts not available ****"); //$NON-NLS-1$
				writer.newLine();
				writer.write(exception.toString());
			}
		} catch (Exception e) {
			// ignore
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Maps the JDBC sentinels EXECUTE_FAILED (-3) and SUCCESS_NO_INFO (-2) to their names; any
	 * other count, such as 0 or 5, is printed as its number.
	 */
	private String toMessageString(int updateCount) {
		switch (updateCount) {
			case Statement.EXECUTE_FAILED:
				return "EXECUTE_FAILED"; //$NON-NLS-1$
			case Statement.SUCCESS_NO_INFO:
				return "SUCCESS_NO_INFO"; //$NON-NLS-1$
			
			default:
				return Integer.toString(updateCount);
		}
	}

	/**
	 * write error record range to file(errorecords_range.txt).
	 *
	 * @param directoryPath -
	 */
	private void dumpErrorRecordsRange(String directoryPath) {
		BufferedWriter writer = null;

		try {
			writer = new BufferedWriter(new FileWriter(new File(
					directoryPath, FILE_ERROR_RECORDS_RANGE)));
			// With insertCount 100 and batchSize 50 this line reads "Error Records Range : 100 -
			// 150".
			writer.write("Error Records Range : " + insertCount + " - " + (insertCount+batchSize)); //$NON-NLS-1$ //$NON-NLS-2$
			writer.newLine();
			writer.write("Insert Count        : " + insertCount); //$NON-NLS-1$
			writer.newLine();
			writer.write("Batch Size          : " + batchSize); //$NON-NLS-1$
			writer.newLine();
		} catch (Exception e) {
			// ignore
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * dump error records to file(errorrecords.xml).
	 *
	 * @param directoryPath -
	 */
	private void dumpErrorRecords(String directoryPath) {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(new File(
					directoryPath, FILE_ERROR_RECORDS)));
			XmlHandler handler = PrintingHandlerFactory
					.createXmlPrintHandler(out);
			// The bounds passed are insertCount and insertCount + batchSize - 1, e.g. 100 and 149
			// for insertCount 100 and batchSize 50.
			final FilterXmlHandler filterHandler = new FilterXmlHandler(
					handler, PATH, insertCount, insertCount + batchSize - 1);
			Thread t = new Thread(new ErrorRecordsDumpThreadRunner(filterHandler));

			// The thread starts while this thread holds the mutex, so the worker's notifyAll
			// cannot run before wait() releases it; starting it outside the block could lose the
			// signal and leave this thread waiting forever.
			synchronized (filterHandler.getMutex()) {
				t.start();
				filterHandler.getMutex().wait();
			}

			// A stored parse failure is rethrown only to reach the catch below, so it ends the
			// method the same way an I/O failure does.
			if (dumpException != null) {
				throw dumpException;
			}
		} catch (Exception e) {
			// ignore
		} finally {
			// Closing happens after the wait returns, which lets the worker finish writing; close
			// also flushes the buffered bytes to errorrecords.xml.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
