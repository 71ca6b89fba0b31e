/*
 * Boolean expression that tests whether an expression's string ends with a literal suffix given as
 * the second argument. An optional third argument names a NullOption, default COMPAT, which
 * decides how a null value is treated. isNull and getBooleanValue consult the same option:
 * EXCEPTION throws, CONVERT treats null as an empty string, UNIQUE yields false, and COMPAT passes
 * the null through.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * <p>
 * ENDSWITH式クラスです。
 *
 */
public final class EndsWithExpression extends BooleanResultExpression
{
    private final IExpression value;
    private final String substring;

    private NullOption nullOption;

    /**
     * コンストラクタです。
     *
     * @param context
     *            コンテキスト
     * @param arguments
     *            パラメータ
     */
    public EndsWithExpression(final Context context, final String[] arguments)
    {
        value = Parser.parseExpression(context, arguments[0]);
        substring = arguments[1];
        if (arguments.length == 3)
        {
            // NullOption.valueOf throws IllegalArgumentException for a name that is not a
            // constant.
            nullOption = NullOption.valueOf(arguments[2]);
        }
        else
        {
            nullOption = NullOption.COMPAT;
        }
    }

    @Override
    public boolean isNull()
    {
        // CONVERT and UNIQUE turn a null value into a definite result, so they report non-null.
        // EXCEPTION fails instead of reporting null.
        switch (nullOption)
        {
        case EXCEPTION:
            if (value.isNull())
            {
                throw new CalculationException(this, "value"); //$NON-NLS-1$
            }
            else
            {
                return false;
            }

        case CONVERT:
            return false;

        case UNIQUE:
            return false;

        default:
            return value.isNull();
        }
    }

    @Override
    public boolean getBooleanValue()
    {
        switch (nullOption)
        {
        // Under UNIQUE a null value never matches any suffix.
        case UNIQUE:
            if (value.isNull())
            {
                return false;
            }
            break;

        case CONVERT:
            if (value.isNull())
            {
                // Under CONVERT a null value acts as the empty string, so it matches only an empty
                // suffix.
                return substring.equals(""); //$NON-NLS-1$
            }
            else
            {
                break;
            }
        }

        // A non-null value and every option other than UNIQUE or CONVERT reach this plain suffix
        // test.
        return value.getStringValue().endsWith(substring);
    }
}
