/*
 * Computes DataSpider.getYearPeriod over a start date and an end date, and serves that int through
 * every numeric getter by widening it.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public final class GetYearPeriodExpression extends NumberResultExpression {
    private final IExpression start;
    private final IExpression end;

    public GetYearPeriodExpression(Context context, String[] arguments) {
        start = Parser.parseExpression(context, arguments[0]);
        end = Parser.parseExpression(context, arguments[1]);
        initType(2);
    }

    @Override
    public boolean isNull() {
        // Null if either date is null, so both operands must be present before any getter is used.
        return start.isNull() || end.isNull();
    }

    @Override
    public int getIntValue() {
        // Both operands are read through getDateValue on every call, so date conversion rules of
        // the operands apply here.
        return DataSpider.getYearPeriod(start.getDateValue(), end.getDateValue());
    }

    @Override
    public long getLongValue() {
        return getIntValue();
    }

    @Override
    public float getFloatValue() {
        return getIntValue();
    }

    @Override
    public double getDoubleValue() {
        return getIntValue();
    }

    @Override
    public BigDecimal getBigDecimalValue() {
        return new BigDecimal(getIntValue());
    }
}
