/*
 * Extracts part of a sub-expression's string value. The start position and the length are fixed
 * when the expression is built.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 *
 *		Middle({aa},"2","4")
 *
 */
public final class MiddleStringExpression extends StringResultExpression {

    private final IExpression value;

    private final int start;

    private final int length;

    public MiddleStringExpression(Context context, String[] arguments) {
        super(context);
        this.value = Parser.parseExpression(context, arguments[0]);
        // Converts the one-based start to a zero-based one, so Middle({aa},"2","4") stores start 1
        // and length 4. A non-numeric argument throws NumberFormatException at parse time.
        this.start = Integer.parseInt(arguments[1]) - 1;
        this.length = Integer.parseInt(arguments[2]);
    }

    @Override
    public boolean isNull() {
        boolean isNull = value.isNull();
        if (isNull) {
            // On a null value, logs one null input with a null output before reporting null.
            log(new Object[] { null }, null);
        }
        return isNull;
    }

    @Override
    protected ExpressionIO<String, String> getExpressionIO() {
        String v = this.value.getStringValue();

        return SingleInputIOBuilder.everything(String.class, String.class).input(v).output(SurrogatePairUtil.mid(v, this.start, this.length)).build();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("MiddleStringExpression.DisplayName"); //$NON-NLS-1$
    }
}
