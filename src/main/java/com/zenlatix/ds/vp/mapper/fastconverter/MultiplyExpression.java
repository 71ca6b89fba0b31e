/*
 * Multiplies two numeric operands, as an int or a BigDecimal. isNull and initUse apply the null
 * option. Under EXCLUDE or CONVERT, any null operand makes the result zero rather than null.
 * initUse must run before toInt or toBigDecimal read its flag.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

public final class MultiplyExpression extends ArithmeticExpression.TwoInputsArithmeticExpression {

    private boolean canUseBoth;

    public MultiplyExpression(Context context, String[] arguments) {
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
        this.canUseBoth = true;
        switch (this.nullOption) {
        case EXCLUDE:
        case CONVERT:
            // A null operand acts as zero under CONVERT, so the product is 0, the same as dropping
            // both under EXCLUDE.
            if (this.left.isNull() || this.right.isNull()) {
                this.canUseBoth = false;
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected int toInt() {
        if (this.canUseBoth) {
            // Int multiplication wraps silently on overflow.
            return this.left.getIntValue() * this.right.getIntValue();
        } else {
            return 0;
        }
    }

    @Override
    protected BigDecimal toBigDecimal() {
        if (this.canUseBoth) {
            switch (this.scalingMode) {
            case 1:
                return this.left.getBigDecimalValue().multiply(this.right.getBigDecimalValue()).setScale(this.specifiedScale, this.roundingMode);
            default:
                return this.left.getBigDecimalValue().multiply(this.right.getBigDecimalValue());
            }
        } else {
            // The zero fallback is not rescaled, even when scalingMode is 1.
            return new BigDecimal(0);
        }
    }
}
