package com.zenlatix.ds.dp.modules.adapter.auth;

/**
 * The token endpoint refused a request, or its answer is not a usable token.
 */
public class TokenException extends AuthResourceException {

    private static final long serialVersionUID = 1L;

    public TokenException(String message) {
        super(message);
    }

    /**
     * The cause is passed on, so the original failure stays in the stack trace.
     */
    public TokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
