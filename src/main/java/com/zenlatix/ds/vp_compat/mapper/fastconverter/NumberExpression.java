/*
 * Exposes an operand parsed from the first term as a number and always reports type 6. Every
 * getter delegates to the operand, so any conversion or failure comes from it.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * Expression to resolve the value into the number.
 * 
 */
public final class NumberExpression extends NumberResultExpression {
    
    private final IExpression value;
    
    public NumberExpression(Context context, String[] terms) {
        // Parsing happens once here, and the reported type ignores whatever the operand itself
        // reports.
        this.value = Parser.parseExpression(context, terms[0]);
        // 6: BigDecimal
        initType(6);
    }

    public boolean isNull() {
        return value.isNull();
    }

    public int getIntValue() {
        return value.getIntValue();
    }

    public long getLongValue() {
        return value.getLongValue();
    }

    public float getFloatValue() {
        return value.getFloatValue();
    }

    public double getDoubleValue() {
        return value.getDoubleValue();
    }

    public BigDecimal getBigDecimalValue() {
        return value.getBigDecimalValue();
    }

}
