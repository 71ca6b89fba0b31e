/*
 * Wraps any object together with a numeric type code that the context sets. The int, decimal, date
 * and boolean getters all parse stringValue. That method formats the object through
 * TableDataTypeUtil and falls back to String.valueOf on any exception. The bytes and XML getters
 * return the wrapped object itself.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.script.variable.Value;

import java.math.BigDecimal;

class TestValue implements Value {
    public TestValue(Object v) {
        value = v;
    }

    void setType(int type) {
        this.type = type;
    }
    public int getType() {
        return this.type;    
    }

    public boolean isNull() {
        return false;
    }

    public String stringValue() {
        try {
            return TableDataTypeUtil.toString(value);
        } catch ( Exception ex ) {
            return String.valueOf(value);
        }
    }
    /**
     * Throws NumberFormatException when the string form is not a plain integer. booleanValue is
     * true only for a case-insensitive "true".
     */
    public int intValue() {
        return Integer.parseInt(stringValue());
    }
    public BigDecimal decimalValue() {
        return new BigDecimal(stringValue());
    }
    public long dateValue() {
        return Long.parseLong(stringValue());
    }
    public boolean booleanValue() {
        return Boolean.valueOf(stringValue()).booleanValue();
    }
    public Object bytesValue() {
        return value;
    }
    public Object xmlValue() {
        return value;
    }
    
    private int type;
    private Object value;
}
