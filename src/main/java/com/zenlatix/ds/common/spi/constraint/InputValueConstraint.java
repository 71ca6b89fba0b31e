/*
 * Marks a value constraint as an input; the key goes to the superclass unchanged.
 */
package com.zenlatix.ds.common.spi.constraint;

public class InputValueConstraint extends ValueConstraint {

    private static final long serialVersionUID = -8951068727949686591L;

    public InputValueConstraint(final String key) {
        super(key);
    }
}
