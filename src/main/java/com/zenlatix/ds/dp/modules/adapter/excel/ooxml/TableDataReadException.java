/*
 * Unchecked exception that pairs a message with the exception that caused a table read failure.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

public class TableDataReadException extends RuntimeException {

	private static final long serialVersionUID = -3957547676287109292L;

	public TableDataReadException(String msg, Exception cause) {
		super( msg, cause );
	}

	
}
