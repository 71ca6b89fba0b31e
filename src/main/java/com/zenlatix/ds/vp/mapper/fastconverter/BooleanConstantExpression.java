/*
 * Evaluates to a fixed boolean parsed from its single argument; it is never null and logs its
 * value on each read.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * 論理定数の振る舞いを実現する IExpression クラスです。
 *
 */
public final class BooleanConstantExpression extends
        BooleanResultExpression {
    private final boolean value;

    /**
     * 論理定数を表す文字列を指定して、
     * BooleanConstantExpression オブジェクトを生成します。
     *
     * @param context ファストコンバータのコンテキスト
     * @param arguments 論理定数を表す文字列
     */
    public BooleanConstantExpression(Context context, String[] arguments) {
        super(context);
        // Boolean.parseBoolean gives true only for "true" in any letter case; any other text, or
        // null, gives false.
        value = Boolean.parseBoolean(arguments[0]);
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public boolean getBooleanValue() {
        log(value);
        return value;
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("BooleanConstantExpression.DisplayName"); //$NON-NLS-1$
    }
}
