/*
 * Checked exception that carries only an optional detail message.
 */
package com.zenlatix.ds.console.cli;

public class UnknownDataTypeException extends Exception {

	private static final long serialVersionUID = -1433777725665631914L;

	/**
	 * Leaves the detail message null.
	 */
	public UnknownDataTypeException() {
	}

	public UnknownDataTypeException(String msg) {
		super(msg);
	}
}
