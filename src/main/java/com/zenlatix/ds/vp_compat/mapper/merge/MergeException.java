package com.zenlatix.ds.vp_compat.mapper.merge;

/**
 * Unchecked, so it can pass through code paths that declare only SAXException or IOException.
 */
public class MergeException extends RuntimeException {

    private static final long serialVersionUID = 6491905049808941872L;

    /**
     * constructor of MergeException.
     */
    public MergeException() {
        super();
    }

    /**
     * constructor of MergeException.
     * @param message message of the exception.
     */
    public MergeException(String message) {
        super(message);
    }

    /**
     * constructor of MergeException.
     * @param cause cause exception.
     */
    public MergeException(Throwable cause) {
        super(cause);
    }

}
