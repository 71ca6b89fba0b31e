/*
 * Checked exception carrying only a message; it has no cause constructor.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class Base64FormatException extends Exception {

	public Base64FormatException(String msg) {
		super(msg);
	}

}
