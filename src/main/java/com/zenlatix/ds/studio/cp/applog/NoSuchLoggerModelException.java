package com.zenlatix.ds.studio.cp.applog;

/**
 * Thrown when no kind of logger of the manager handles a logger's appender class.
 */
class NoSuchLoggerModelException extends Exception {

	/**
	 * Declared because Exception is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message names the appender
	 */
	NoSuchLoggerModelException(String message) {
		super(message);
	}
}
