/*
 * Checked exception with the same four constructors as the decode exception: message, cause, both
 * or neither, each passed straight to Exception.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class Base64EncodeException extends Exception {

    public Base64EncodeException() {
        super();
    }

    public Base64EncodeException(String message) {
        super(message);
    }

    public Base64EncodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public Base64EncodeException(Throwable cause) {
        super(cause);
    }
}
