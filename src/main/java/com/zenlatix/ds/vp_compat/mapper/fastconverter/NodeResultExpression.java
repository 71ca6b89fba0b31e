/*
 * Base for expressions that produce nodes through appendNodes instead of a single value, so every
 * scalar getter throws CannotConnectException, passing -1 (the code getType reports) as the source
 * and the requested type's code as the target.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Date;

// Type codes: 2 int, 3 long, 4 float, 5 double, 6 BigDecimal, 7 boolean, 9 String, 10 Date, 11 byte[]
public abstract class NodeResultExpression implements IExpression {
    
    /**
     * Subclasses add their result nodes here, and it may throw any Exception.
     */
    public abstract void appendNodes() throws Exception;
    
    /**
     * Only this getter and getBooleanValue are non-final, so a subclass may still give a string or
     * boolean view.
     */
    public String getStringValue() {
        throw new CannotConnectException(this, -1, 9);
    }
    
    public final int getIntValue() {
        throw new CannotConnectException(this, -1, 2);
    }
    
    public final long getLongValue() {
        throw new CannotConnectException(this, -1, 3);
    }
    
    public final float getFloatValue() {
        throw new CannotConnectException(this, -1, 4);
    }
    
    public final double getDoubleValue() {
        throw new CannotConnectException(this, -1, 5);
    }
    
    public final BigDecimal getBigDecimalValue() {
        throw new CannotConnectException(this, -1, 6);
    }
    
    public final Date getDateValue() {
        throw new CannotConnectException(this, -1, 10);
    }
    
    public final byte[] getByteArrayValue() {
        throw new CannotConnectException(this, -1, 11);
    }

    public boolean getBooleanValue() {
        throw new CannotConnectException(this, -1, 7);
    }
    
    public int getType() {
        return -1;
    }

}
