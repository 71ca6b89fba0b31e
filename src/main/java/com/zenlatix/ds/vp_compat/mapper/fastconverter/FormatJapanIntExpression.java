/*
 * String expression that formats the operand's string with DataSpider.formatJapanInt; the result
 * is null whenever the operand is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * <p>
 * FormatJapanInt式クラスです。
 *
 */
public final class FormatJapanIntExpression extends StringResultExpression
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
    public FormatJapanIntExpression(final Context context, final String[] arguments)
    {
        value = Parser.parseExpression(context, arguments[0]);
    }

    @Override
    public boolean isNull()
    {
        return value.isNull();
    }

    @Override
    public String getStringValue()
    {
        // The operand's string is passed unchanged. The formatting rules belong to DataSpider.
        return DataSpider.formatJapanInt(value.getStringValue());
    }
}
