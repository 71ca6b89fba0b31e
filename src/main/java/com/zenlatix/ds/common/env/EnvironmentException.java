package com.zenlatix.ds.common.env;

/**
 * Thrown when the environment variables cannot be read or stored.
 */
public class EnvironmentException extends Exception {

    private static final long serialVersionUID = 1L;

    public EnvironmentException(String message) {
        super(message);
    }

    public EnvironmentException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * With only a cause, the message is the cause's toString().
     */
    public EnvironmentException(Throwable cause) {
        super(cause);
    }
}
