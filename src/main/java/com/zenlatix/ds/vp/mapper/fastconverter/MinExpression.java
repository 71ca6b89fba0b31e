/*
 * Returns the smaller of two numeric sub-expressions, either as an int or as a BigDecimal, and
 * records both inputs and the result through a multiple-input builder. The constructor parses the
 * first two arguments. getType picks the number type from both operands through the same parser
 * helper the maximum uses. isNull reports null, and logs it, when either operand is null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

/**
 *
 *		Min(value can be parsed as a number[optional],value can be parsed as a number[optional])
 *
 */
public final class MinExpression extends NumberResultExpression {

    private final IExpression left;
    private final IExpression right;

    /**
     * Needs at least two arguments; with fewer, indexing the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public MinExpression(Context context, String[] arguments) {
        super(context);
        this.left = Parser.parseExpression(context, arguments[0]);
        this.right = Parser.parseExpression(context, arguments[1]);
    }

    @Override
    public int getType() {
        return Parser.calculateMaxNumberType(new IExpression[] { left, right });
    }

    @Override
    public boolean isNull() {
        boolean isNull = left.isNull() || right.isNull();
        if (isNull) {
            log(null);
        }
        return isNull;
    }

    protected ExpressionIO<Integer, Integer> getIntExpressionIO() {
        int left = this.left.getIntValue();
        int right = this.right.getIntValue();

        // The strict < returns the right value on a tie, which is the same number.
        return MultipleInputsIOBuilder.everything(Integer.class, Integer.class).inputs(new Integer[] { left, right }).output(left < right ? left : right).build();
    }

    protected ExpressionIO<BigDecimal, BigDecimal> getDecimalExpressionIO() {
        BigDecimal left = this.left.getBigDecimalValue();
        BigDecimal right = this.right.getBigDecimalValue();

        // BigDecimal.min returns the left value when compareTo finds the two equal, so 1.50
        // against 1.5 gives 1.50.
        return MultipleInputsIOBuilder.everything(BigDecimal.class, BigDecimal.class).inputs(new BigDecimal[] { left, right }).output(left.min(right)).build();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("MinExpression.DisplayName"); //$NON-NLS-1$
    }
}
