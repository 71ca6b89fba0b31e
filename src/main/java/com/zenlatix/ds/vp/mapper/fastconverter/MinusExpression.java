/*
 * Subtracts the right operand from the left one, as an int or a BigDecimal. The null option
 * controls what happens to a null operand. isNull decides whether the whole expression reports
 * null or throws. initUse sets the two flags that toInt and toBigDecimal read, so it must run
 * first.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

public final class MinusExpression extends ArithmeticExpression.TwoInputsArithmeticExpression {

    private boolean useLeft;

    private boolean useRight;

    public MinusExpression(Context context, String[] arguments) {
        super(context, arguments);
    }

    public boolean isNull() {
        // EXCLUDE and CONVERT never report null. EXCEPTION checks the first operand before the
        // second and throws for the first null one it finds. Every other option reports null when
        // either side is null.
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

    protected void initUse() {
        this.useLeft = true;
        this.useRight = true;
        // EXCLUDE drops both operands if either is null. CONVERT drops only the null ones, so that
        // operand acts as zero.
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
        // Under CONVERT, a null left with a right of 4 gives -4, and a left of 7 with a null right
        // gives 7. Under EXCLUDE with any null, the result is 0. Int subtraction wraps silently on
        // overflow.
        if (this.useLeft && this.useRight) {
            return this.left.getIntValue() - this.right.getIntValue();
        } else if (this.useLeft) {
            return this.left.getIntValue();
        } else if (this.useRight) {
            return -this.right.getIntValue();
        } else {
            return 0;
        }
    }

    @Override
    protected BigDecimal toBigDecimal() {
        if (this.useLeft && this.useRight) {
            switch (this.scalingMode) {
            case 1:
                return this.left.getBigDecimalValue().subtract(this.right.getBigDecimalValue()).setScale(this.specifiedScale, this.roundingMode);
            default:
                return this.left.getBigDecimalValue().subtract(this.right.getBigDecimalValue());
            }
        } else if (this.useLeft) {
            switch (this.scalingMode) {
            case 1:
                return this.left.getBigDecimalValue().setScale(this.specifiedScale, this.roundingMode);
            default:
                return this.left.getBigDecimalValue();
            }
        } else if (this.useRight) {
            switch (this.scalingMode) {
            case 1:
                return this.right.getBigDecimalValue().negate().setScale(this.specifiedScale, this.roundingMode);
            default:
                return this.right.getBigDecimalValue().negate();
            }
        } else {
            // The zero fallback is not rescaled, even when scalingMode is 1.
            return new BigDecimal(0);
        }
    }
}
