package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

/**
 * Thrown when a sheet is to be created under a name the workbook already has.
 */
public class SheetAlreadyExistsException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so code that creates sheets need not declare it.
	 */
	public SheetAlreadyExistsException(String message) {
		super(message);
	}
}
