/*
 * Number expression that rounds its operand down. The result type is derived from the operand
 * through Parser.calculateMaxNumberType. When that type is 6, values go through BigDecimal with a
 * scale given by the optional second argument, rounding toward negative infinity. For any other
 * type the double value is floored to a whole number, and the scale is not used.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * <p>
 * 切り捨て式クラスです。
 *
 */
public final class FloorExpression extends NumberResultExpression
{
    private final IExpression value;

    private int specifiedScale;

    /**
     * コンストラクタです。
     *
     * @param context
     *            コンテキスト
     * @param arguments
     *            パラメータ
     */
    public FloorExpression(final Context context, final String[] arguments)
    {
        value = Parser.parseExpression(context, arguments[0]);

        // The type fixed here chooses the branch in every getter below.
        initType(Parser.calculateMaxNumberType(new IExpression[] { value }, 5));

        if (arguments.length >= 2)
        {
            // A non-integer second argument makes Integer.parseInt throw NumberFormatException
            // while the expression is being built.
            specifiedScale = Integer.parseInt(arguments[1]);
        }
        else
        {
            specifiedScale = 0;
        }
    }

    @Override
    public boolean isNull()
    {
        return value.isNull();
    }

    @Override
    public int getIntValue()
    {
        // With type 6 and scale 1, 2.75 becomes 2.7 and then the int 2. Any other type floors the
        // double: 2.75 becomes 2.
        switch (getType()){
        case 6:
            return toBigDecimal().intValue();

        default:
            return (int) Math.floor(value.getDoubleValue());
        }
    }

    @Override
    public long getLongValue()
    {
        switch (getType()){
        case 6:
            return toBigDecimal().longValue();

        default:
            return (long) Math.floor(value.getDoubleValue());
        }
    }

    @Override
    public float getFloatValue()
    {
        switch (getType()){
        case 6:
            return toBigDecimal().floatValue();

        default:
            return (float) Math.floor(value.getDoubleValue());
        }
    }

    @Override
    public double getDoubleValue()
    {
        switch (getType()){
        case 6:
            return toBigDecimal().doubleValue();

        default:
            return Math.floor(value.getDoubleValue());
        }
    }

    @Override
    public BigDecimal getBigDecimalValue()
    {
        switch (getType()){
        case 6:
            return toBigDecimal();

        default:
            // The BigDecimal(double) constructor keeps the floored double exactly, with scale 0.
            return new BigDecimal(Math.floor(value.getDoubleValue()));
        }
    }

    private BigDecimal toBigDecimal()
    {
        // FLOOR rounds toward negative infinity, so -2.75 at scale 1 becomes -2.8. A negative
        // scale floors to tens, hundreds and so on.
        return value.getBigDecimalValue().setScale(specifiedScale, RoundingMode.FLOOR);
    }
}
