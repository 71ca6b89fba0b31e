/*
 * Extracts the calendar year of a date operand as an int and widens it for the other numeric
 * getters. The expression is null whenever the operand is.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;

public final class GetYearExpression extends NumberResultExpression {
    private final IExpression value;

    public GetYearExpression(Context context, String[] arguments) {
        value = Parser.parseExpression(context, arguments[0]);
        initType(2);
    }

    @Override
    public boolean isNull() {
        return value.isNull();
    }

    @Override
    public int getIntValue() {
        // Calendar.getInstance uses the JVM's default time zone, so an instant near New Year can
        // give different years on machines set to different zones.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(value.getDateValue());
        return calendar.get(Calendar.YEAR);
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
        // new BigDecimal(int) gives scale 0, so 2024 stays an exact integer.
        return new BigDecimal(getIntValue());
    }
}
