/*
 * Unchecked UnsupportedOperationException subtype; each instance carries the fixed MSG message, so
 * callers can catch this type on its own.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

public class MDTMNotSupportException extends UnsupportedOperationException {

	private static final long serialVersionUID = -7340674259019163057L;
    private static final String MSG = "";

    public MDTMNotSupportException() {
	     super(MSG);
    }

}
