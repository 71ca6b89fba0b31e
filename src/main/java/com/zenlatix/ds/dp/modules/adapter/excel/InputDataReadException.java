/*
 * Unchecked exception pairing a message with the underlying read failure.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

public class InputDataReadException extends RuntimeException {

    public InputDataReadException(String msg, Exception e) {
        super(msg, e);
    }
}
