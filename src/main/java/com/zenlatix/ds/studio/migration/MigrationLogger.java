package com.zenlatix.ds.studio.migration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Log of a migration run: passes each message to every handler added and counts the errors and
 * warnings.
 */
public class MigrationLogger {

	/**
	 * Copy-on-write lets handlers be added from any thread while a message is being passed on. A
	 * new handler gets only later messages.
	 */
	private final List<MigrationLogHandler> handlers = new CopyOnWriteArrayList<MigrationLogHandler>();

	private int errorCount;

	private int warningCount;

	public void addHandler(MigrationLogHandler handler) {
		handlers.add(handler);
	}

	public synchronized void error(String type, String resourcePath, String msg, Throwable t) {
		// Counted before dispatch. A handler that throws still leaves the error counted, and the
		// handlers after it are not called.
		errorCount++;
		for (MigrationLogHandler handler : handlers) {
			handler.error(type, resourcePath, msg, t);
		}
	}

	public synchronized void error(String type, String resourcePath, String msg) {
		errorCount++;
		for (MigrationLogHandler handler : handlers) {
			handler.error(type, resourcePath, msg);
		}
	}

	public synchronized void warn(String type, String resourcePath, String msg, Throwable t) {
		warningCount++;
		for (MigrationLogHandler handler : handlers) {
			handler.warn(type, resourcePath, msg, t);
		}
	}

	public synchronized void warn(String type, String resourcePath, String msg) {
		warningCount++;
		for (MigrationLogHandler handler : handlers) {
			handler.warn(type, resourcePath, msg);
		}
	}

	/**
	 * Info messages are passed on but not counted.
	 */
	public synchronized void info(String type, String resourcePath, String msg) {
		for (MigrationLogHandler handler : handlers) {
			handler.info(type, resourcePath, msg);
		}
	}

	/**
	 * @return the number of errors logged so far
	 */
	public synchronized int getErrorCount() {
		return errorCount;
	}

	/**
	 * @return the number of warnings logged so far
	 */
	public synchronized int getWarningCount() {
		return warningCount;
	}
}
