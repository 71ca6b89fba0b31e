/*
 * Value that always reports null: type -1, null for object results, and 0 or false for primitive
 * ones.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.script.variable.Value;

import java.math.BigDecimal;

class NullValue implements Value {
    public int getType() {
        return -1;
    }

    public boolean isNull() {
        return true;
    }

    public String stringValue() {
        return null;
    }

    public int intValue() {
        return 0;
    }

    public BigDecimal decimalValue() {
        return null;
    }

    public long dateValue() {
        return 0;
    }

    public boolean booleanValue() {
        return false;
    }

    public Object bytesValue() {
        return null;
    }

    public Object xmlValue() {
        return null;
    }
}
