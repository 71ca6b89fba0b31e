package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * 文字列を大文字に変換する式
 *
 *
 */
public final class UpperCaseExpression extends StringResultExpression {

    /** 関数が参照する式 */
    private final IExpression value;

    /**
     * UpperCaseExpression Constructor.
     *
     * @param context MapperContext
     * @param arguments 引数
     */
    public UpperCaseExpression(final Context context,
            final String[] arguments) {
        // Only the first argument is used, and it must be present.
        this.value = Parser.parseExpression(context, arguments[0]);
    }

    /**
     * ヌル判定関数
     *
     * @return ヌルの場合true
     */
    @Override
    public boolean isNull() {
        return this.value.isNull();
    }

    /**
     * String変換関数
     *
     * @return 大文字に変換した文字列
     */
    @Override
    public String getStringValue() {
        // Uses the default locale, so the result can vary with the JVM locale.
        return this.value.getStringValue().toUpperCase();
    }

}
