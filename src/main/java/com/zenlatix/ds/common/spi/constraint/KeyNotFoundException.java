package com.zenlatix.ds.common.spi.constraint;

/**
 * @desc
 * Thrown when you want to access the data value by the data key,<br>
 * but not discover the key from the data storage.
 */
public class KeyNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 2112822268363982446L;
    
    /**
     * Unchecked, carrying only a message.
     */
    public KeyNotFoundException(final String msg) {
        super (msg);
    }
}
