package com.zenlatix.ds.dp.modules.adapter.excel;

/**
 * Thrown when an input value does not fit the cell's format, e.g. text for a numeric cell.
 */
public class IllegalFormatException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The message is the only detail carried; no cause or rejected value is stored.
	 */
	public IllegalFormatException(String message) {
		super(message);
	}
}
