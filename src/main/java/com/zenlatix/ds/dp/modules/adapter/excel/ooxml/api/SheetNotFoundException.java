package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

/**
 * Thrown when the workbook has no sheet of the given name.
 */
public class SheetNotFoundException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked; the thrower supplies the complete message.
	 */
	public SheetNotFoundException(String message) {
		super(message);
	}
}
