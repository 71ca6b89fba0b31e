/*
 * Boolean expression that tests whether one expression's string ends with another expression's
 * string. The result is null when either operand is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * <p>
 * ２ENDSWITH式クラスです。
 *
 */
public final class EndsWith2Expression extends BooleanResultExpression
{
    private final IExpression value;
    private final IExpression substring;

    /**
     * コンストラクタです。
     *
     * @param context
     *            コンテキスト
     * @param arguments
     *            パラメータ
     */
    public EndsWith2Expression(final Context context, final String[] arguments)
    {
        value = Parser.parseExpression(context, arguments[0]);
        substring = Parser.parseExpression(context, arguments[1]);
    }

    @Override
    public boolean isNull()
    {
        return value.isNull() || substring.isNull();
    }

    @Override
    public boolean getBooleanValue()
    {
        // This does no null check of its own and relies on isNull being consulted first. An empty
        // suffix string gives true, as String.endsWith does.
        return value.getStringValue().endsWith(substring.getStringValue());
    }
}
