/*
 * Checked exception whose four constructors hand a message, a cause, both or neither straight to
 * Exception.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class Base64DecodeException extends Exception {

    public Base64DecodeException() {
        super();
    }

    public Base64DecodeException(String message) {
        super(message);
    }

    public Base64DecodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public Base64DecodeException(Throwable cause) {
        super(cause);
    }
}
