/*
 * Boolean expression that asks DataSpider.exists about the string of the first expression, passing
 * the second argument unchanged. An optional NullOption, default COMPAT, decides how a null value
 * is handled. EXCEPTION throws, EXCLUDE yields false, and the others pass the null through.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * <p>
 * ファイルの存在式クラスです。
 *
 */
public final class ExistsExpression extends BooleanResultExpression
{
    private final IExpression value;
    private final String format;

    private NullOption nullOption;

    /**
     * コンストラクタです。
     *
     * @param context
     *            コンテキスト
     * @param arguments
     *            パラメータ
     */
    public ExistsExpression(final Context context, final String[] arguments)
    {
        value = Parser.parseExpression(context, arguments[0]);
        format = arguments[1];
        if (arguments.length == 3)
        {
            // An unknown option name makes valueOf throw IllegalArgumentException while the
            // expression is being built.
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
        // Only EXCEPTION and EXCLUDE replace the value's nullness. Every other option reports it
        // unchanged.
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

        case EXCLUDE:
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
        // Under EXCLUDE a null value counts as not existing, and DataSpider is not called.
        case EXCLUDE:
            if (value.isNull())
            {
                return false;
            }
            break;
        }

        // A non-null value, or any option other than EXCLUDE, reaches the existence check with the
        // string and format.
        return DataSpider.exists(value.getStringValue(), format);
    }
}
