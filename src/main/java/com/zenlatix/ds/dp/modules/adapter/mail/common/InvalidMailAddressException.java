/*
 * Checked exception with a localized message naming the rejected address, plus its cause.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common;

public class InvalidMailAddressException extends Exception {

	public InvalidMailAddressException(String address, Throwable t) {
		super(Messages.getString("InvalidMailAddressException.address.invalid", address), t);
	}

}
