/*
 * A DBAdapterException subtype for JDBC data types with no handling. Its constructors only pass
 * message and cause to the superclass.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class UnsupportedJDBCDataTypeException extends DBAdapterException {

	public UnsupportedJDBCDataTypeException() {
	}

	public UnsupportedJDBCDataTypeException(String msg) {
		super(msg);
	}
	
	public UnsupportedJDBCDataTypeException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
