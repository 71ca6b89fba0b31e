/*
 * A DBAdapterException subtype with no-argument, message, and message-plus-cause constructors; the
 * no-argument one is package-private.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class IncompatibleTargetTableException extends DBAdapterException {
	IncompatibleTargetTableException(){
		
	}

	public IncompatibleTargetTableException(String msg) {
		super(msg);
	}
	
	
	public IncompatibleTargetTableException(String message, Throwable cause) {
		super(message, cause);
	}
}
