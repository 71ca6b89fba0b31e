/*
 * Returns the larger of two numeric sub-expressions, either as an int or as a BigDecimal, and
 * records both inputs and the result through a multiple-input builder. The constructor parses the
 * first two arguments. getType derives the number type from both operands, so the caller knows
 * which getter applies. isNull reports null, and logs it, as soon as either operand is null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

/**
 *
 *		Max(value can be parsed as a number[optional],value can be parsed as a number[optional])
 *
 */
public final class MaxExpression extends NumberResultExpression {

    private final IExpression left;

    private final IExpression right;

    /**
     * Needs at least two arguments; with fewer, indexing the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public MaxExpression(Context context, String[] arguments) {
        super(context);
        left = Parser.parseExpression(context, arguments[0]);
        right = Parser.parseExpression(context, arguments[1]);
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

        // The strict > returns the right value on a tie, which is the same number.
        return MultipleInputsIOBuilder.everything(Integer.class, Integer.class).inputs(new Integer[] { left, right }).output(left > right ? left : right).build();
    }

    protected ExpressionIO<BigDecimal, BigDecimal> getDecimalExpressionIO() {
        BigDecimal left = this.left.getBigDecimalValue();
        BigDecimal right = this.right.getBigDecimalValue();

        // BigDecimal.max compares with compareTo and returns the left value when the two are
        // equal, so 2.0 and 2.00 give 2.0 with its scale kept.
        return MultipleInputsIOBuilder.everything(BigDecimal.class, BigDecimal.class).inputs(new BigDecimal[] { left, right }).output(left.max(right)).build();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("MaxExpression.DisplayName"); //$NON-NLS-1$
    }
}
