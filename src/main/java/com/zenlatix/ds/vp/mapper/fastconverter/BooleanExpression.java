/*
 * Passes one boolean operand through, with a NullOption deciding whether a null operand stays
 * null, throws, or becomes false.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * boolean 関数の振る舞いを実現する IExpression クラスです。
 *
 */
public final class BooleanExpression extends BooleanResultExpression {
    private final IExpression value;
    private NullOption nullOption;

    /**
     * boolean 関数の引数を指定して、 BooleanExpression オブジェクトを生成します。
     *
     * @param context ファストコンバータのコンテキスト
     * @param arguments boolean 関数の引数
     */
    public BooleanExpression(Context context, String[] arguments) {
        super(context);
        value = Parser.parseExpression(context, arguments[0]);
        if (arguments.length == 2) {
            // A second argument must exactly name a NullOption constant; otherwise COMPAT applies.
            nullOption = NullOption.valueOf(arguments[1]);
        } else {
            nullOption = NullOption.COMPAT;
        }
    }

    @Override
    public boolean isNull() {
        switch (nullOption) {
        // EXCEPTION throws CalculationException instead of reporting null.
        case EXCEPTION:
            if (value.isNull()) {
                throw new CalculationException(this, "value"); //$NON-NLS-1$
            }
            return false;
        // CONVERT never reports null, because getBooleanValue maps a null operand to false.
        case CONVERT:
            return false;
        default:
            // Any other option, COMPAT included, follows the operand's null state and logs a null
            // output.
            boolean isNull = value.isNull();
            if (isNull) {
                log(null);
            }
            return value.isNull();
        }
    }

    @Override
    public boolean getBooleanValue() {
        switch (nullOption) {
        // With CONVERT and a non-null operand, control leaves the switch and the normal read below
        // runs.
        case CONVERT:
            if (value.isNull()) {
                log(Boolean.FALSE);
                return false;
            }
        }
        boolean result = value.getBooleanValue();
        log(result);
        return result;
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("BooleanExpression.DisplayName"); //$NON-NLS-1$
    }
}
