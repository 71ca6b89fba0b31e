package com.zenlatix.ds.client.common;

/**
 * Reports failures to the user or to the log. A title and message, or an operation name from which
 * both are built, describe the failure.
 */
public interface ExceptionHandler {

	void warn(String title, String msg, Throwable t);

	void warn(String title, String msg);

	/**
	 * In the operation forms, the implementation builds both the title and the message from the
	 * name.
	 */
	void warn(String operation, Throwable t);

	void warn(String operation);

	void error(String title, String msg, Throwable t);

	void error(String title, String msg);

	void error(String operation, Throwable t);

	void error(String operation);
}
