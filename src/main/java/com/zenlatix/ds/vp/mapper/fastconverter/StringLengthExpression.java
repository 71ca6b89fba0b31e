/*
 * Yields the length of a sub-expression's string, counted in Unicode code points rather than
 * chars, by calling SurrogatePairUtil.length. The same count is produced either as an Integer or
 * as a BigDecimal, depending on which IO accessor the base class asks for. isNull() passes the
 * operand's null state through and logs a null input and output when it is null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

public final class StringLengthExpression extends NumberResultExpression {

    private final IExpression value;

    public StringLengthExpression(Context context, String[] arguments) {
        super(context);
        this.value = Parser.parseExpression(context, arguments[0]);
    }

    @Override
    public int getType() {
        return 2;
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
    protected ExpressionIO<String, Integer> getIntExpressionIO() {
        String input = this.value.getStringValue();
        int output = SurrogatePairUtil.length(input);
        return SingleInputIOBuilder.everything(String.class, Integer.class)
                .input(input)
                .output(output)
                .build();
    }

    @Override
    protected ExpressionIO<String, BigDecimal> getDecimalExpressionIO() {
        String input = this.value.getStringValue();
        BigDecimal output = new BigDecimal(SurrogatePairUtil.length(input));
        return SingleInputIOBuilder.everything(String.class, BigDecimal.class)
                .input(input)
                .output(output)
                .build();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("StringLengthExpression.DisplayName"); //$NON-NLS-1$
    }
}
