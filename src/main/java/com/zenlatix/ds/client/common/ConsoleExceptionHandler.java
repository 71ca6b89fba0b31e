package com.zenlatix.ds.client.common;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Reports failures to the log (category "ds.client") instead of the user: for models that have no
 * window to show a dialog in.
 */
public class ConsoleExceptionHandler implements ExceptionHandler {

	/**
	 * One logger, created when the class loads, is shared by all instances.
	 */
	private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.client");

	public void warn(String title, String msg, Throwable t) {
		log.warn(title + ": " + msg, t);
	}

	public void warn(String title, String msg) {
		log.warn(title + ": " + msg);
	}

	/**
	 * With only an operation name, the text reads "<operation> failed.", for example "Save
	 * failed."; title forms read "<title>: <msg>".
	 */
	public void warn(String operation, Throwable t) {
		log.warn(operation + " failed.", t);
	}

	public void warn(String operation) {
		log.warn(operation + " failed.");
	}

	public void error(String title, String msg, Throwable t) {
		log.error(title + ": " + msg, t);
	}

	public void error(String title, String msg) {
		log.error(title + ": " + msg);
	}

	public void error(String operation, Throwable t) {
		log.error(operation + " failed.", t);
	}

	public void error(String operation) {
		log.error(operation + " failed.");
	}
}
