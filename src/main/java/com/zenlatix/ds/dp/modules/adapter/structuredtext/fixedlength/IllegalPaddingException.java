package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

/**
 * <code>IllegalPaddingException</code> is thrown to indicate
 * that the padding character can't pad the field.
 */
public class IllegalPaddingException extends Exception {

    /**
     * Thrown by Justification when padding characters cannot fill a field exactly.
     */
    public IllegalPaddingException() {
        super();
    }

    /**
     * Construct the <code>IllegalPaddingException</code> with a message.
     * @param msg the message.
     */
    public IllegalPaddingException(String msg) {
        super(msg);
    }
}
