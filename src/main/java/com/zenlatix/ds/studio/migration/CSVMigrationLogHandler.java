package com.zenlatix.ds.studio.migration;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes the migration log as CSV (UTF-8), one line per message: level, type, resource path,
 * message. Every message goes to the log; errors and warnings also go to the error log. The
 * streams are flushed after each line and closed by the caller.
 */
public class CSVMigrationLogHandler implements MigrationLogHandler {

	private final PrintWriter out;

	private final PrintWriter err;

	public CSVMigrationLogHandler(OutputStream out, OutputStream err) {
		// UTF-8 is fixed rather than taken from the platform default, so the files read the same
		// on every system.
		this.out = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
		this.err = new PrintWriter(new OutputStreamWriter(err, StandardCharsets.UTF_8));
	}

	public void error(String type, String resourcePath, String msg, Throwable t) {
		// With a cause, the field spans several lines: the message, a line separator, then the
		// stack trace. A null cause still adds the separator.
		write(true, "ERROR", type, resourcePath, msg + System.lineSeparator() + stackTrace(t)); //$NON-NLS-1$
	}

	public void error(String type, String resourcePath, String msg) {
		write(true, "ERROR", type, resourcePath, msg); //$NON-NLS-1$
	}

	public void warn(String type, String resourcePath, String msg, Throwable t) {
		write(true, "WARN", type, resourcePath, msg + System.lineSeparator() + stackTrace(t)); //$NON-NLS-1$
	}

	public void warn(String type, String resourcePath, String msg) {
		write(true, "WARN", type, resourcePath, msg); //$NON-NLS-1$
	}

	public void info(String type, String resourcePath, String msg) {
		write(false, "INFO", type, resourcePath, msg); //$NON-NLS-1$
	}

	/**
	 * Synchronized so that whole lines from concurrent callers never interleave, and both logs
	 * keep the same order.
	 */
	private synchronized void write(boolean toErrorLog, String level, String type, String resourcePath, String msg) {
		String line = quote(level) + "," + quote(type) + "," + quote(resourcePath) + "," + quote(msg); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Each line is flushed to the stream at once, so the log is complete up to the last
		// message even if the run stops abruptly.
		out.println(line);
		out.flush();
		if (toErrorLog) {
			err.println(line);
			err.flush();
		}
	}

	/**
	 * A CSV field in double quotes, with each double quote doubled.
	 */
	private static String quote(String value) {
		// For example, say "hi" is written as "say ""hi""", and null becomes "".
		return "\"" + (value == null ? "" : value.replace("\"", "\"\"")) + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	private static String stackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		if (t != null) {
			t.printStackTrace(new PrintWriter(sw));
		}
		return sw.toString();
	}
}
