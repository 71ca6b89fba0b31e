/*
 * Unchecked IllegalStateException subtype signalling that a limit was exceeded; it takes a message
 * and an optional cause.
 */
package com.zenlatix.ds.common.fw;

public class LimitationExceededException extends IllegalStateException {

    private static final long serialVersionUID = 262312325293393083L;

    public LimitationExceededException(String s) {
        super(s);
    }

    public LimitationExceededException(String s, Throwable cause) {
        super(s, cause);
    }
}
