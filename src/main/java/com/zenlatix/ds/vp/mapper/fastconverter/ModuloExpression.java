/*
 * Computes the remainder of the left operand divided by the right one, as an int or a BigDecimal,
 * with the null option controlling null operands. isNull decides whether the expression reports
 * null or throws. initUse sets the flags that toInt and toBigDecimal read, so it must run first.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

public final class ModuloExpression extends ArithmeticExpression.TwoInputsArithmeticExpression {

    private boolean useLeft;

    private boolean useRight;

    public ModuloExpression(Context context, String[] arguments) {
        super(context, arguments);
    }

    public boolean isNull() {
        // EXCLUDE and CONVERT never report null. EXCEPTION throws for the first null operand,
        // checking the left before the right. Other options report null when either side is null.
        switch (this.nullOption) {
        case EXCLUDE:
        case CONVERT:
            return false;
        case EXCEPTION:
            if (this.left.isNull()) {
                throw new CalculationException(this, "first");
            }
            if (this.right.isNull()) {
                throw new CalculationException(this, "second");
            }
            return false;
        default:
            return this.left.isNull() || this.right.isNull();
        }
    }

    @Override
    protected void initUse() {
        this.useLeft = true;
        this.useRight = true;

        // EXCLUDE drops both operands if either is null. CONVERT drops only the null ones,
        // treating them as zero.
        switch (this.nullOption) {
        case EXCLUDE:
            if (this.left.isNull() || this.right.isNull()) {
                this.useRight = false;
                this.useLeft = false;
            }
            break;
        case CONVERT:
            if (this.left.isNull()) {
                this.useLeft = false;
            }
            if (this.right.isNull()) {
                this.useRight = false;
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected int toInt() {
        if (this.useLeft && this.useRight) {
            // The result takes the dividend's sign: -7 % 3 gives -1, and 7 % -3 gives 1.
            return this.left.getIntValue() % this.right.getIntValue();
        } else {
            switch (this.nullOption) {
            // With a null dividend, 0 % r is 0. A null divisor is a division by zero and throws
            // ArithmeticException. EXCLUDE falls to the default of 0.
            case CONVERT:
                if (this.useRight) {
                    return 0;
                } else if (this.useLeft) {
                    return this.left.getIntValue() % 0;
                } else {
                    return 0 % 0;
                }
            default:
                return 0;
            }
        }
    }

    @Override
    protected BigDecimal toBigDecimal() {
        if (this.useLeft && this.useRight) {
            switch (this.scalingMode) {
            case 1:
                return this.left.getBigDecimalValue().remainder(this.right.getBigDecimalValue()).setScale(this.specifiedScale, this.roundingMode);
            default:
                return this.left.getBigDecimalValue().remainder(this.right.getBigDecimalValue());
            }
        } else {
            // Same rules as the int path. remainder by a zero BigDecimal throws
            // ArithmeticException, and the EXCLUDE result of 0 is not rescaled.
            switch (this.nullOption) {
            case CONVERT:
                if (this.useRight) {
                    return new BigDecimal(0);
                } else if (this.useLeft) {
                    return this.left.getBigDecimalValue().remainder(new BigDecimal(0));
                } else {
                    return new BigDecimal(0).remainder(new BigDecimal(0));
                }
            default:
                return new BigDecimal(0);
            }
        }
    }
}
