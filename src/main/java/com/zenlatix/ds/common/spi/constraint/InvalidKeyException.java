package com.zenlatix.ds.common.spi.constraint;

/**
 * @desc
 * This exception shows that the value of object key is illegal<br>
 * (e.g. containing not allowed character, having a non-unique value and so on.)
 */
public class InvalidKeyException extends RuntimeException {
    
    private static final long serialVersionUID = 4678738724237393663L;

    public InvalidKeyException(final String msg) {
        // Unchecked, carrying only a message.
        super (msg);
    }
}
