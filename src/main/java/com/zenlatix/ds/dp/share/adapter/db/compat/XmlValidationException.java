/*
 * Checked exception raised by XmlValidation when a value or attribute check fails.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class XmlValidationException extends Exception {

	XmlValidationException(String msg) {
		super(msg);
	}

}
