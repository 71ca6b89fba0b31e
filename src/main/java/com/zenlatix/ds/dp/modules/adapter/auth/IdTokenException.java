package com.zenlatix.ds.dp.modules.adapter.auth;

/**
 * An ID Token that cannot be read or does not pass validation.
 */
public class IdTokenException extends AuthResourceException {

    private static final long serialVersionUID = 1L;

    public IdTokenException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace stays attached to this
     * exception.
     */
    public IdTokenException(Throwable cause) {
        super(cause);
    }
}
