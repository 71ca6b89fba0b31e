/*
 * Unchecked exception for merge failures; as a RuntimeException it need not be declared, and it
 * offers no-arg, message and cause constructors.
 */
package com.zenlatix.ds.vp.mapper.merge;

public class MergeException extends RuntimeException {

    private static final long serialVersionUID = 6491905049808941872L;

    public MergeException() {
        super();
    }

    public MergeException(String message) {
        super(message);
    }

    public MergeException(Throwable cause) {
        super(cause);
    }

}
