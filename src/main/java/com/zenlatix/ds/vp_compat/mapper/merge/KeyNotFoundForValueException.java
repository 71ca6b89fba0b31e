/*
 * Checked exception whose message is the word value followed directly by the given value.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

public class KeyNotFoundForValueException extends Exception {
    private static final long serialVersionUID = -7729513210498542645L;

    public KeyNotFoundForValueException(String value) {
        super("value" + value);
    }
}
