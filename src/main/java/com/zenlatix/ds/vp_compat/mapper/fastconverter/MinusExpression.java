/*
 * Subtracts the second operand from the first, with the NullOption inherited from
 * ArithmeticExpression deciding how null operands count. initUse sets which operands take part,
 * and each numeric getter follows those flags: both gives left minus right, only left gives left,
 * only right gives its negation, and neither gives zero.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * A class for subtraction expressions
 * 
 * 
 * 
 *
 */
public final class MinusExpression extends ArithmeticExpression {

    /**
     * Set by initUse from the current null state of the operands; both start true for every
     * option.
     */
    private boolean useLeft;
    private boolean useRight;

    public MinusExpression(Context context, String[] arguments) {
        super(context, arguments);
    }

    public boolean isNull() {
        switch (this.nullOption) {
        case CONVERT:
        case EXCLUDE:
            return false;
        // The first operand is checked before the second, so when both are null the error names
        // the first.
        case EXCEPTION:
            if (this.left.isNull()) {
                throw new CalculationException(this, "first");
            }
            if (this.right.isNull()) {
                throw new CalculationException(this, "second");
            }
            return false;
        case COMPAT:
        default:
            return this.left.isNull() || this.right.isNull();
        }
    }

    protected void initUse() {
        this.useLeft = true;
        this.useRight = true;
        switch (this.nullOption) {
        // EXCLUDE drops both operands if either is null, so 5 - null and null - 3 both give 0.
        case EXCLUDE:
            if (!this.left.isNull() && !this.right.isNull()) {
                break;
            }
            this.useLeft = false;
            this.useRight = false;
            break;
        // CONVERT drops only the null operand, so 5 - null gives 5 and null - 3 gives -3.
        case CONVERT:
            if (this.left.isNull()) {
                this.useLeft = false;
            }
            if (this.right.isNull()) {
                this.useRight = false;
            }
            break;
        case COMPAT:
        case EXCEPTION:
        default:
            break;
        }
    }

    protected int toInt() {
        if (this.useLeft && this.useRight) {
            // int arithmetic wraps on overflow, and negating Integer.MIN_VALUE in the right-only
            // case returns Integer.MIN_VALUE unchanged.
            return this.left.getIntValue() - this.right.getIntValue();
        } else if (this.useLeft) {
            return this.left.getIntValue();
        } else if (this.useRight) {
            return -this.right.getIntValue();
        } else {
            return 0;
        }
    }

    protected long toLong() {
        if (this.useLeft && this.useRight) {
            return this.left.getLongValue() - this.right.getLongValue();
        } else if (this.useLeft) {
            return this.left.getLongValue();
        } else if (this.useRight) {
            return -this.right.getLongValue();
        } else {
            return 0;
        }
    }

    protected float toFloat() {
        if (this.useLeft && this.useRight) {
            return this.left.getFloatValue() - this.right.getFloatValue();
        } else if (this.useLeft) {
            return this.left.getFloatValue();
        } else if (this.useRight) {
            return -this.right.getFloatValue();
        } else {
            return 0;
        }
    }

    protected double toDouble() {
        if (this.useLeft && this.useRight) {
            return this.left.getDoubleValue() - this.right.getDoubleValue();
        } else if (this.useLeft) {
            return this.left.getDoubleValue();
        } else if (this.useRight) {
            return -this.right.getDoubleValue();
        } else {
            return 0;
        }
    }

    protected BigDecimal toBigDecimal() {
        if (this.useLeft && this.useRight) {
            // Scaling mode 1 rescales the difference to specifiedScale with roundingMode, so 10.5
            // - 3 with scale 2 gives 7.50; any other mode keeps BigDecimal's natural scale, the
            // larger of the two operand scales.
            switch (this.scalingMode) {
            case 1:
                return this.left.getBigDecimalValue().subtract(this.right.getBigDecimalValue())
                    .setScale(this.specifiedScale, this.roundingMode);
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
                return this.right.getBigDecimalValue().negate().setScale(this.specifiedScale,
                    this.roundingMode);
            default:
                return this.right.getBigDecimalValue().negate();
            }
        } else {
            // The zero result has scale 0 and is not rescaled, even when scaling mode 1 is set.
            return new BigDecimal(0);
        }
    }

}
