/*
 * Builds up text in a private StringBuilder and presents it as a string runtime value with type
 * code 0, the same code as RuntimeValueObject_string. The content changes only through append.
 * Every read makes a new String snapshot, so callers never hold the builder itself. The
 * conversions parse the accumulated text on each call, just as the plain string value does.
 */
package com.zenlatix.ds.script.runtime;

import java.math.BigDecimal;

public class RuntimeValueObject_stringbuilder extends RuntimeValueObject {

    /**
     * Starts empty and is never replaced, so the content only grows through append.
     */
    private final StringBuilder value = new StringBuilder();

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return this.value.toString();
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#toObject()
     */
    public Object toObject() {
        return this.value.toString();
    }

    public String getValue() {
        return this.value.toString();
    }

    public void append(String value) {
        // StringBuilder.append with a null String appends the four characters "null" rather than
        // failing.
        this.value.append(value);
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
        return this.value.toString();
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#intValue()
     */
    public int intValue() {
        // Parses the whole accumulated text; after append("4") and append("2") this returns 42,
        // and an empty builder throws NumberFormatException.
        return Integer.parseInt(this.value.toString());
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#decimalValue()
     */
    public BigDecimal decimalValue() {
        return new BigDecimal(this.value.toString());
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#dateValue()
     */
    public long dateValue() {
        return Long.parseLong(this.value.toString());
    }

    /**
     * @see com.zenlatix.ds.script.variable.Value#booleanValue()
     */
    public boolean booleanValue() {
        // True only when the whole text equals "true" ignoring case; an empty builder gives false.
        return Boolean.valueOf(this.value.toString());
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
