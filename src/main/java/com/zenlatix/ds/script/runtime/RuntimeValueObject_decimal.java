package com.zenlatix.ds.script.runtime;

import java.math.BigDecimal;

/**
 * Decimal holder with type code 2; it converts to string, int, date and boolean but not to bytes
 * or XML.
 */
public class RuntimeValueObject_decimal extends RuntimeValueObject {

    private final BigDecimal value;

    /**
     * @param object
     */
    public RuntimeValueObject_decimal(BigDecimal object) {
        this.value = object;
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // String.valueOf turns a null decimal into the text "null".
        return String.valueOf(this.value);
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
        return 2;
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
        return String.valueOf(this.value);
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#intValue()
     */
    public int intValue() {
        // Truncates the fraction and keeps only the low 32 bits, so 2.9 gives 2 and very large
        // values wrap.
        return this.value.intValue();
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#decimalValue()
     */
    public BigDecimal decimalValue() {
        return this.value;
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#dateValue()
     */
    public long dateValue() {
        // The decimal is read as epoch milliseconds; any fraction is dropped.
        return this.value.longValue();
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#booleanValue()
     */
    public boolean booleanValue() {
        // compareTo ignores the scale, so 0.00 counts as false like 0; any other value is true.
        return this.value.compareTo(BigDecimal.ZERO) != 0;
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
