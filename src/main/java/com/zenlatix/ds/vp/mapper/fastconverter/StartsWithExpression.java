/*
 * Tests whether an expression's string value starts with a literal prefix given as the second
 * argument. An optional third argument chooses how a null input is treated. isNull and
 * getExpressionIO both branch on that option, so a null input can be reported as null, raise an
 * exception, or yield a fixed boolean.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * 先勝文字列
 *
 */
public final class StartsWithExpression extends BooleanResultExpression {

    private final IExpression value;
    private final String substring;
    private NullOption nullOption;

    /**
     * コンストラクタ
     *
     * @param context エクスプレッションの実行時コンテキスト
     * @param arguments エクスプレッションの引数 {文字列に指定するIExpression、先勝に指定する文字列、null時のオプション}
     */
    public StartsWithExpression(Context context, String[] arguments) {
        super(context);
        value = Parser.parseExpression(context, arguments[0]);
        substring = arguments[1];
        if(arguments.length == 3) {
            nullOption = NullOption.valueOf(arguments[2]);
        } else {
            nullOption = NullOption.COMPAT;
        }
    }

    @Override
    public boolean isNull() {
        // CONVERT and UNIQUE never report null, and EXCEPTION throws for a null input. COMPAT and
        // any other option fall through to the input's own nullness.
        switch (nullOption) {
            case CONVERT:
            case UNIQUE:
                return false;
            case EXCEPTION:
                if (value.isNull()) {
                    throw new CalculationException(this, "value");
                } else {
                    return false;
                }
            default:
                break;
        }
        boolean isNull = value.isNull();
        if (isNull) {
            log(null);
        }
        return isNull;
    }

    @Override
    protected ExpressionIO<String, Boolean> getExpressionIO() {

        switch (nullOption) {
            case CONVERT:
                // CONVERT treats a null input as an empty string, which starts with the prefix
                // only when the prefix is empty. A non-null input falls through the UNIQUE case,
                // whose null check also fails, and reaches the normal comparison.
                if (value.isNull()) {
                    return SingleInputIOBuilder.everything(String.class, Boolean.class).output(substring.isEmpty()).build();
                }
            case UNIQUE:
                if (value.isNull()) {
                    // UNIQUE makes a null input yield false whatever the prefix.
                    return SingleInputIOBuilder.everything(String.class, Boolean.class).output(false).build();
                }
        }
        String v = value.getStringValue();
        return SingleInputIOBuilder.everything(String.class, Boolean.class).input(v).output(v.startsWith(substring))
            .build();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("StartsWithExpression.DisplayName"); //$NON-NLS-1$
    }
}
