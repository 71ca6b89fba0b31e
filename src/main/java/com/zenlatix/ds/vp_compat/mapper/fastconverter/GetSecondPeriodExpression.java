/*
 * Yields the number DataSpider.getSecondPeriod computes from a start and an end date operand, and
 * serves that long through every numeric getter by converting it. The expression is null whenever
 * either date operand is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public final class GetSecondPeriodExpression extends NumberResultExpression {
    private final IExpression start;
    private final IExpression end;

    public GetSecondPeriodExpression(Context context, String[] arguments) {
        start = Parser.parseExpression(context, arguments[0]);
        end = Parser.parseExpression(context, arguments[1]);
        initType(2);
    }

    @Override
    public boolean isNull() {
        return start.isNull() || end.isNull();
    }

    @Override
    public int getIntValue() {
        // This is a narrowing cast, so a result outside int range keeps only its low 32 bits.
        return (int) getLongValue();
    }

    @Override
    public long getLongValue() {
        // Both operands are read as dates on every call, so their values are taken afresh each
        // time.
        return DataSpider.getSecondPeriod(start.getDateValue(), end.getDateValue());
    }

    @Override
    public float getFloatValue() {
        return getLongValue();
    }

    @Override
    public double getDoubleValue() {
        return getLongValue();
    }

    @Override
    public BigDecimal getBigDecimalValue() {
        return BigDecimal.valueOf(getLongValue());
    }
}
