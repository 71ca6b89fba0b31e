/*
 * Unchecked exception for an invalid mapping, carrying a message and optionally the exception that
 * caused it, so callers need not declare it.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

public class IllegalMappingException extends RuntimeException {
    public IllegalMappingException(String message) {
        super(message);
    }

    public IllegalMappingException(String message, Exception e) {
        super(message, e);
    }

    private static final long serialVersionUID = -3830894043915780745L;
}
