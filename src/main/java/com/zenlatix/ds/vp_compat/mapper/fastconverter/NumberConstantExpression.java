/*
 * Parses a decimal literal from the first term once and precomputes every numeric view, so the
 * getters just return fields. It reports BigDecimal as its type and is never null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public final class NumberConstantExpression extends NumberResultExpression {
    
    private final int intValue;
    private final long longValue;
    private final float floatValue;
    private final double doubleValue;
    private final BigDecimal bigDecimalValue;
    
    public NumberConstantExpression(Context context, String[] terms) {
        // Non-numeric text makes this throw NumberFormatException; "3.7" gives int and long 3,
        // while "3000000000" gives int -1294967296.
        this.bigDecimalValue = new BigDecimal(terms[0]);
        this.intValue = bigDecimalValue.intValue();
        this.longValue = bigDecimalValue.longValue();
        this.floatValue = bigDecimalValue.floatValue();
        this.doubleValue = bigDecimalValue.doubleValue();
        // 6: BigDecimal
        initType(6);
    }

    public boolean isNull() {
        return false;
    }

    public int getIntValue() {
        return intValue;
    }

    public long getLongValue() {
        return longValue;
    }

    public float getFloatValue() {
        return floatValue;
    }

    public double getDoubleValue() {
        return doubleValue;
    }

    public BigDecimal getBigDecimalValue() {
        return bigDecimalValue;
    }

}
