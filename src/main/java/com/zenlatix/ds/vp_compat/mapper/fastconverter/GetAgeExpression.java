/*
 * Number expression that gives the age in whole years from a date operand to the current system
 * time. The year difference is reduced by one when this year's birthday has not yet been reached.
 * Month and day are compared to decide this. Every numeric getter widens the int result.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;

public final class GetAgeExpression extends NumberResultExpression
{
    private final IExpression value;

    /**
     * コンストラクタです。
     *
     * @param context
     *            コンテキスト
     * @param arguments
     *            パラメータ
     */
    public GetAgeExpression(final Context context, final String[] arguments)
    {
        value = Parser.parseExpression(context, arguments[0]);
        // The type is fixed rather than derived from the operand, because the result is always a
        // whole count of years.
        initType(2);
    }

    @Override
    public boolean isNull()
    {
        return value.isNull();
    }

    @Override
    public int getIntValue()
    {
        Calendar birthday = Calendar.getInstance();
        // value.getDateValue is read without a null check, so isNull should be checked first.
        birthday.setTime(value.getDateValue()); 

        // A new Calendar holds the current time in the default time zone, so the result can change
        // between calls.
        Calendar current = Calendar.getInstance();

        // 今年の誕生日を迎えていれば年の差、まだなら1を引く
        if (current.get(Calendar.MONTH) >= birthday.get(Calendar.MONTH)
                && (current.get(Calendar.MONTH) != birthday.get(Calendar.MONTH) || current
                        .get(Calendar.DAY_OF_MONTH) >= birthday.get(Calendar.DAY_OF_MONTH)))
        {
            // The birthday counts as reached when the current month is later, or when the month is
            // the same and the day is not earlier. Born on day 20 of a month, the age rises on day
            // 20 of that month.
            return current.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        }
        else
        {
            // Someone born on day 20 gets the year difference minus one on day 19 of the same
            // month. For example, 24 years apart gives 23.
            return current.get(Calendar.YEAR) - birthday.get(Calendar.YEAR) - 1;
        }
    }

    @Override
    public long getLongValue()
    {
        // Computed as an int and widened, like the float and double getters.
        return getIntValue();
    }

    @Override
    public float getFloatValue()
    {
        return getIntValue();
    }

    @Override
    public double getDoubleValue()
    {
        return getIntValue();
    }

    @Override
    public BigDecimal getBigDecimalValue()
    {
        // The BigDecimal is built from the int age, so it is a whole number with scale 0.
        return new BigDecimal(getIntValue());
    }
}
