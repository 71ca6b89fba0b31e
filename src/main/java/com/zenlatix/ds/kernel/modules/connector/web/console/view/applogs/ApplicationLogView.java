package com.zenlatix.ds.kernel.modules.connector.web.console.view.applogs;

import com.zenlatix.ds.common.logging.LoggerInfo;

/**
 * The application log settings a page lists.
 */
public class ApplicationLogView {
	private final LoggerInfo[] loggerInfos;

	public ApplicationLogView(LoggerInfo[] loggerInfos) {
		// The array is kept by reference, not copied, and the getter hands out the same array.
		this.loggerInfos = loggerInfos;
	}

	/** Returns the log settings with their owners. */
	public LoggerInfo[] getLoggerInfos() {
		return loggerInfos;
	}
}
