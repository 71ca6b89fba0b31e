/*
 * Unchecked exception that carries a message and the exception that caused it.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

public class InputDataReadException extends RuntimeException {
	/**
	 * Constructor
	 */
	public InputDataReadException(String msg, Exception cause) {
		super(msg, cause);
	}
}
