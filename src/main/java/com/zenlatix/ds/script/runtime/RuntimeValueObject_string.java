/*
 * Holds text as a runtime value with type code 0. Both the constructor and setValue turn null into
 * the empty string, so the value is never null and isNull is always false. The numeric, date and
 * boolean views parse the current text on every call, so bad text fails at read time rather than
 * when it is stored.
 */
package com.zenlatix.ds.script.runtime;

import java.math.BigDecimal;

public class RuntimeValueObject_string extends RuntimeValueObject {

    /**
     * The empty-string initializer is what remains when the constructor receives null.
     */
    private String value = "";

    /**
     * @param value
     */
    public RuntimeValueObject_string(String value) {
        if (value != null) {
            this.value = value;
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return this.value;
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#toObject()
     */
    public Object toObject() {
        return this.value;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        if (value == null)
            this.value = "";
        else
            this.value = value;
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#getType()
     */
    public int getType() {
        return 0;
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#isNull()
     */
    public boolean isNull() {
        return false;
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#stringValue()
     */
    public String stringValue() {
        return this.value;
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#intValue()
     */
    public int intValue() {
        // Integer.parseInt throws NumberFormatException for text that is not a whole int,
        // including the empty string; "12" gives 12, while "1.5" fails.
        return Integer.parseInt(this.value);
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#decimalValue()
     */
    public BigDecimal decimalValue() {
        // The BigDecimal string constructor keeps the written scale, so "1.50" has scale 2; empty
        // or non-numeric text throws NumberFormatException.
        return new BigDecimal(value);
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#dateValue()
     */
    public long dateValue() {
        // Expects a count of milliseconds such as "1000", not formatted date text, which throws
        // NumberFormatException.
        return Long.parseLong(this.value);
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#booleanValue()
     */
    public boolean booleanValue() {
        // Boolean.valueOf is true only for "true" in any letter case; "yes", "1" and "" all give
        // false, and nothing throws.
        return Boolean.valueOf(this.value);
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
