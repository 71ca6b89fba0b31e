/*
 * Base for constraints identified by a string key. The constructor requires a non-blank key that
 * does not contain the "::" separator, and the key then stays fixed for the object's lifetime.
 */
package com.zenlatix.ds.common.spi.constraint;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;

/**
 * For constraints that can be referenced, such as input and output values, throughout a chain
 */
public class Identifiable implements Serializable {

    private static final long serialVersionUID = 1068699953616620183L;

    public static final String SEPARATOR = "::";

    private final String key;

    /**
     * @param _key
     */
    protected Identifiable(final String _key) {

        Assert.notNullNorBlank(_key, "key");

        // For example, "in::x" throws InvalidKeyException with the message "[in::x] contains
        // invalid characters [::]".
        if (_key.indexOf(SEPARATOR) != -1) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("[");
            buffer.append(_key);
            buffer.append("] contains invalid characters [");
            buffer.append(SEPARATOR);
            buffer.append("]");
            throw new InvalidKeyException(buffer.toString());
        } else {
            key = _key;
        }
    }

    public String getKey() {

        return key;
    }

    /**
     * Gives the key, then "@", then the fully qualified class name of the runtime type.
     */
    public String toString() {
        return getKey() + "@" + this.getClass().getName();
    }
}
