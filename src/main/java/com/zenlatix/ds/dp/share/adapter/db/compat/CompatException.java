/*
 * Checked exception carrying a compatibility check's failure message; only this package can
 * construct it.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class CompatException extends Exception {

	CompatException(String message) {
		super(message);
	}
}
