/*
 * Picks one of several parsed expressions by condition: the arguments are condition/value pairs
 * followed by a fallback, and the value of the first condition that is non-null and true is used.
 * The constructor parses every argument once. isNull and getStringValue walk the pairs in the same
 * way, so both report on the same chosen branch.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * Switch式
 *
 *
 */
public final class SwitchExpression extends StringResultExpression {

    /** 式保持 */
    private final IExpression[] expressions;

    /**
     * SwitchExpression
     *
     * @param context MapperContext
     * @param arguments 引数
     */
    public SwitchExpression(final Context context, final String[] arguments) {
        expressions = new IExpression[arguments.length];
        for (int i = 0; i < expressions.length; i++) {
            expressions[i] = Parser.parseExpression(context, arguments[i]);
        }
    }

    /**
     * ヌル判定関数
     *
     * @return ヌルの場合true
     */
    @Override
    public boolean isNull() {
        // This is the number of complete condition/value pairs ahead of the fallback; with five
        // arguments (5-1)/2 = 2, so pairs sit at indices 0/1 and 2/3 and index 4 is the fallback.
        int length = (expressions.length - 1) / 2;
        for (int i = 0; i < length; i++) {
            // A null condition counts as not matched, and getBooleanValue is only asked once
            // isNull has ruled that out.
            if (!expressions[i * 2].isNull() && expressions[i * 2].getBooleanValue()) {
                return expressions[i * 2 + 1].isNull();
            }
        }
        // No condition matched, so the last expression decides.
        return expressions[expressions.length - 1].isNull();
    }

    /**
     * String変換関数
     *
     * @return 文字値
     */
    @Override
    public String getStringValue() {
        int length = (expressions.length - 1) / 2;
        for (int i = 0; i < length; i++) {
            if (!expressions[i * 2].isNull() && expressions[i * 2].getBooleanValue()) {
                return expressions[i * 2 + 1].getStringValue();
            }
        }
        return expressions[expressions.length - 1].getStringValue();
    }
}
