/*
 * Checked exception whose message is the localized invalid-address text for the given address,
 * keeping the cause.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common;

public class InvalidMailAddressException extends Exception {

    public InvalidMailAddressException(final String address, final Throwable t) {
        super(
                Messages.getString("InvalidMailAddressException.address.invalid",
                        address), t);
    }
}
