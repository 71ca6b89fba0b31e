package com.zenlatix.ds.common.dp.util;

/**
 * Raised when the module component properties lack an entry or hold an invalid one.
 */
public class InvalidModuleComponentPropertiesException extends Exception {
    private static final long serialVersionUID = -7027447926474366185L;

    /**
     * Only this constructor exists, so every instance carries both a message and a cause.
     */
    public InvalidModuleComponentPropertiesException(String message, Throwable cause) {
        super(message, cause);
    }
}
