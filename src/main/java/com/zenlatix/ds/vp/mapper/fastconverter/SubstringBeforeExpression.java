/*
 * Returns the part of a sub-expression's string that precedes the first occurrence of a fixed
 * literal, taken verbatim from the second argument. isNull() passes through the operand's null
 * state, and getExpressionIO() records the input string alongside the result.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class SubstringBeforeExpression extends StringResultExpression {

    private final IExpression value;

    private final String substring;

    public SubstringBeforeExpression(Context context, String[] arguments) {
        super(context);
        this.value = Parser.parseExpression(context, arguments[0]);
        this.substring = arguments[1];
    }

    @Override
    public boolean isNull() {
        boolean isNull = this.value.isNull();
        if (isNull) {
            log(new Object[] { null }, null);
        }
        return isNull;
    }

    @Override
    protected ExpressionIO<?, String> getExpressionIO() {
        String v = this.value.getStringValue();
        int index = v.indexOf(this.substring);
        // A missing literal yields "", not the whole input. For "k=v=x" with "=" the result is
        // "k", and an empty literal matches at 0 and gives "".
        if (index == -1) {
            return SingleInputIOBuilder.everything(String.class, String.class)
                    .input(v)
                    .output("")
                    .build();
        } else {
            String out = v.substring(0, index);
            return SingleInputIOBuilder.everything(String.class, String.class)
                    .input(v)
                    .output(out)
                    .build();
        }
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("SubstringBeforeExpression.DisplayName"); //$NON-NLS-1$
    }
}
