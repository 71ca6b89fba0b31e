/*
 * Logical and of two boolean operands, where a NullOption decides what a null operand means.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * and 関数の振る舞いを実現する IExpression クラスです。
 *
 */
public final class AndExpression extends BooleanResultExpression {
    private final IExpression left;
    private final IExpression right;
    private NullOption nullOption;

    /**
     * and 関数の引数を指定して AndExpression オブジェクトを生成します。
     *
     * @param context ファストコンバータのコンテキスト
     * @param arguments and 関数の引数
     */
    public AndExpression(Context context, String[] arguments) {
        super(context);
        left = Parser.parseExpression(context, arguments[0]);
        right = Parser.parseExpression(context, arguments[1]);
        if (arguments.length == 3) {
            // The optional third argument must exactly name a NullOption constant, or valueOf
            // throws IllegalArgumentException; with two arguments COMPAT is used.
            nullOption = NullOption.valueOf(arguments[2]);
        } else {
            nullOption = NullOption.COMPAT;
        }
    }

    @Override
    public boolean isNull() {
        switch (nullOption) {
        // EXCEPTION throws CalculationException for the first null operand, checking left before
        // right, instead of returning true.
        case EXCEPTION:
            if (left.isNull()) {
                throw new CalculationException(this, "first"); //$NON-NLS-1$
            }
            if (right.isNull()) {
                throw new CalculationException(this, "second"); //$NON-NLS-1$
            }
            return false;
        // CONVERT never reports null, because getBooleanValue turns a null operand into false.
        case CONVERT:
            return false;
        default:
            // Any other option, COMPAT included, is null when either operand is null, and logs a
            // null output.
            boolean isNull = left.isNull() || right.isNull();
            if (isNull) {
                log(null);
            }
            return isNull;
        }
    }

    @Override
    public boolean getBooleanValue() {
        switch (nullOption) {
        // With CONVERT and no null operand, control leaves the switch and the normal evaluation
        // below runs.
        case CONVERT:
            if (left.isNull() || right.isNull()) {
                log(Boolean.FALSE);
                return false;
            }
        }
        // && short-circuits, so the right operand is not read when the left one is false.
        boolean result = left.getBooleanValue() && right.getBooleanValue();
        log(result);
        return result;
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("AndExpression.DisplayName"); //$NON-NLS-1$
    }
}
