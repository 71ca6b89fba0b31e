/*
 * Checked exception that always takes a message, optionally with the underlying cause.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

public class NoDefinitionAreaException extends Exception {

	public NoDefinitionAreaException(String msg) {
		super(msg);
	}

	public NoDefinitionAreaException(String msg, Throwable t) {
		super(msg, t);
	}
}
