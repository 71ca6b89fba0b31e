package com.zenlatix.ds.common.spi.constraint;

/**
 * Thrown when the data key is duplicated to want to create
 */
public class DuplicatedKeyException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it.
     */
    private static final long serialVersionUID = -6444584136519911987L;

    public DuplicatedKeyException(final String msg) {

        super(msg);
    }
}
