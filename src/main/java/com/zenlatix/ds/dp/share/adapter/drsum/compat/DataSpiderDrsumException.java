/*
 * Checked exception carrying a message, optionally wrapping the exception that caused it.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

public class DataSpiderDrsumException extends Exception {
	public DataSpiderDrsumException(String msg) {
		super(msg);
	}

	public DataSpiderDrsumException(Exception e, String msg) {
		super(msg, e);
	}
}
