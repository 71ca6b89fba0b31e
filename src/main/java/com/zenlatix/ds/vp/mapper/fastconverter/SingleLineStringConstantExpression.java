/*
 * Holds a fixed string taken from the first argument, or an empty string when no argument is
 * given, and returns it as its value; it never reports null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * 文字列ベースの単一行文字列コンスタント
 *
 */
public final class SingleLineStringConstantExpression extends StringResultExpression {

    private String value;

    /**
     * コンストラクタ
     *
     * @param context エクスプレッションの実行時コンテキスト
     * @param arguments エクスプレッションの引数
     */
    public SingleLineStringConstantExpression(Context context, String[] arguments) {
        super(context);

        if (0 < arguments.length) {
            value = arguments[0];
        } else {
            value = "";
        }
    }

    @Override
    public boolean isNull() {
        // 定数は常にnullではない
        return false;
    }

    @Override
    public String getStringValue() {
        // The value is logged on every read, so each evaluation of the constant appears in the
        // log.
        log(value);
        return value;
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("SingleLineStringConstantExpression.DisplayName"); //$NON-NLS-1$
    }
}
