/*
 * A checked exception that extends Exception directly, not DBAdapterException. Its four
 * constructors pass message and cause to Exception.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class UnmachedColumnNameException extends Exception {
	
	public UnmachedColumnNameException() {}
	
	public UnmachedColumnNameException(String message) {
		super(message);
	}
	
	public UnmachedColumnNameException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public UnmachedColumnNameException(Throwable cause) {
		super(cause);
	}
	
}
