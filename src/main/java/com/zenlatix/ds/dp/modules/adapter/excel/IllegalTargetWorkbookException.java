/*
 * Checked exception for an unacceptable target workbook, offering the four standard constructor
 * forms: none, message, message with cause, or cause alone.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

public class IllegalTargetWorkbookException extends Exception {

	public IllegalTargetWorkbookException() {
	}

	public IllegalTargetWorkbookException(
			String message) {
		super(message);
	}

	public IllegalTargetWorkbookException(
			String message, Throwable cause) {
		super(message, cause);
	}

	public IllegalTargetWorkbookException(
			Throwable cause) {
		super(cause);
	}

}
