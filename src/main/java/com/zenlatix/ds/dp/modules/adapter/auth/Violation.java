package com.zenlatix.ds.dp.modules.adapter.auth;

/**
 * A rule that a value broke, with the message that tells the user which one.
 */
public class Violation {

    private final String message;

    /**
     * @param message the message shown for the violation
     */
    public Violation(String message) {
        // The message is also what toString returns, so printing a violation shows only this text.
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
