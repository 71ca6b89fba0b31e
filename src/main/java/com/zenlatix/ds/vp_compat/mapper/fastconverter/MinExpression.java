/*
 * Returns the smaller of two parsed operands in whichever numeric form the caller asks for, and is
 * null when either operand is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * 
 * A class for min expressions
 * 
 * 
 * 
 *
 */
public final class MinExpression extends NumberResultExpression {

    private final IExpression left;
    private final IExpression right;

    public MinExpression(Context context, String[] arguments) {
        this.left = Parser.parseExpression(context, arguments[0]);
        this.right = Parser.parseExpression(context, arguments[1]);
        initType(new IExpression[] { this.left, this.right });
    }

    public boolean isNull() {
        return this.left.isNull() || this.right.isNull();
    }

    public int getIntValue() {
        int left = this.left.getIntValue();
        int right = this.right.getIntValue();
        return left < right ? left : right;
    }

    public long getLongValue() {
        long left = this.left.getLongValue();
        long right = this.right.getLongValue();
        return left < right ? left : right;
    }

    public float getFloatValue() {
        float left = this.left.getFloatValue();
        float right = this.right.getFloatValue();
        // When the two are equal, or a NaN is on either side, the comparison is false and right is
        // returned, so min(NaN, 1) is 1 but min(1, NaN) is NaN.
        return left < right ? left : right;
    }

    public double getDoubleValue() {
        double left = this.left.getDoubleValue();
        double right = this.right.getDoubleValue();
        return left < right ? left : right;
    }

    public BigDecimal getBigDecimalValue() {
        BigDecimal left = this.left.getBigDecimalValue();
        BigDecimal right = this.right.getBigDecimalValue();
        // BigDecimal.min compares by value and returns left on a tie, so min(2.0, 2.00) keeps 2.0
        // with its scale of one.
        return left.min(right);
    }

}
