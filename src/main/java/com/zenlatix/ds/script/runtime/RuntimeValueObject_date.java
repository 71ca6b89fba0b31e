/*
 * Wraps a java.util.Date as a read-only runtime value with type code 3. It exposes the value only
 * as the Date object, as its toString text, or as epoch milliseconds. Every other typed accessor
 * throws UnsupportedOperationException. A null date is accepted and reported through isNull.
 */
package com.zenlatix.ds.script.runtime;

import java.math.BigDecimal;
import java.util.Date;

public class RuntimeValueObject_date extends RuntimeValueObject {

    /**
     * Final and set once in the constructor, so the wrapped reference cannot be replaced after
     * construction; null is allowed.
     */
    private final Date value;

    public RuntimeValueObject_date(Date value) {
        this.value = value;
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // A null date gives a null String here, not the text "null".
        return this.value == null ? null : this.value.toString();
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#toObject()
     */
    public Object toObject() {
        return this.value;
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#getType()
     */
    public int getType() {
        // The same code that RuntimeVariable_date reports, so callers can treat both as dates.
        return 3;
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#isNull()
     */
    public boolean isNull() {
        return this.value == null;
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#stringValue()
     */
    public String stringValue() {
        throw new UnsupportedOperationException("stringValue");
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#intValue()
     */
    public int intValue() {
        throw new UnsupportedOperationException("intValue");
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#decimalValue()
     */
    public BigDecimal decimalValue() {
        throw new UnsupportedOperationException("decimalValue");
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#dateValue()
     */
    public long dateValue() {
        // Needs a non-null date. Date.getTime gives milliseconds since the epoch, so a date one
        // second after the epoch yields 1000.
        return this.value.getTime();
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#booleanValue()
     */
    public boolean booleanValue() {
        throw new UnsupportedOperationException("booleanValue");
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#bytesValue()
     */
    public Object bytesValue() {
        throw new UnsupportedOperationException("bytesValue");
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#xmlValue()
     */
    public Object xmlValue() {
        throw new UnsupportedOperationException("xmlValue");
    }

}
