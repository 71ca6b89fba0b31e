/*
 * Numeric expression that converts the string form of one sub-expression to a long with
 * DataSpider.parseJapanIntAsLong, reporting long type code 3 and null exactly when its operand is
 * null. Every getter re-reads and re-parses the string on each call, and the int, float and double
 * getters cast that long.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public final class ParseJapanIntExpression extends NumberResultExpression {

    private final IExpression value;

    public ParseJapanIntExpression(Context context, String[] info) {
        this.value = Parser.parseExpression(context, info[0]);
        this.initType(3);
    }

    public boolean isNull() {
        return this.value.isNull();
    }

    public int getIntValue() {
        // The cast keeps only the low 32 bits of a result outside the int range.
        return (int) DataSpider.parseJapanIntAsLong(this.value.getStringValue());
    }

    public long getLongValue() {
        return DataSpider.parseJapanIntAsLong(this.value.getStringValue());
    }

    public double getDoubleValue() {
        return DataSpider.parseJapanIntAsLong(this.value.getStringValue());
    }

    public float getFloatValue() {
        return DataSpider.parseJapanIntAsLong(this.value.getStringValue());
    }

    public BigDecimal getBigDecimalValue() {
        return BigDecimal.valueOf(DataSpider.parseJapanIntAsLong(this.value.getStringValue()));
    }

}
