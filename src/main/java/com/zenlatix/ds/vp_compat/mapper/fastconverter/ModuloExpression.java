/*
 * Computes the remainder of the first operand divided by the second, with the inherited NullOption
 * deciding how null operands count. initUse sets which operands take part. Each numeric getter
 * takes the plain remainder when both do, and otherwise picks a result by option, where an operand
 * dropped under CONVERT stands for zero.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * 
 * A class for modulo expressions
 * 
 * 
 * 
 *
 */
public final class ModuloExpression extends ArithmeticExpression {

    private boolean useLeft;
    private boolean useRight;

    public ModuloExpression(Context context, String[] arguments) {
        super(context, arguments);
    }

    public boolean isNull() {
        switch (this.nullOption) {
        case CONVERT:
        case EXCLUDE:
            return false;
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
        // EXCLUDE drops both operands if either is null, which leads to the default branch of each
        // getter and yields 0.
        case EXCLUDE:
            if (!this.left.isNull() && !this.right.isNull()) {
                break;
            }
            this.useLeft = false;
            this.useRight = false;
            break;
        // CONVERT drops only the null operand, and the getters then treat it as zero.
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
            // Java's remainder takes the sign of the dividend, so -7 % 3 is -1 and 7 % -3 is 1; a
            // zero divisor throws ArithmeticException.
            return this.left.getIntValue() % this.right.getIntValue();
        } else {
            switch (this.nullOption) {
            case CONVERT:
                // A null dividend under CONVERT counts as zero, and zero modulo any divisor is 0.
                if (this.useRight) {
                    return 0;
                }
                if (this.useLeft) {
                    // A null divisor counts as zero, so the integer remainder by zero throws
                    // ArithmeticException.
                    return this.left.getIntValue() % 0;
                } else {
                    return 0 % 0;
                }
            case COMPAT:
            case EXCEPTION:
            default:
                return 0;
            }
        }
    }

    protected long toLong() {
        if (this.useLeft && this.useRight) {
            return this.left.getLongValue() % this.right.getLongValue();
        } else {
            switch (this.nullOption) {
            case CONVERT:
                if (this.useRight) {
                    return 0;
                }
                if (this.useLeft) {
                    return this.left.getLongValue() % 0;
                } else {
                    return 0 % 0;
                }
            case COMPAT:
            case EXCEPTION:
            default:
                return 0;
            }
        }
    }

    protected float toFloat() {
        if (this.useLeft && this.useRight) {
            return this.left.getFloatValue() % this.right.getFloatValue();
        } else {
            switch (this.nullOption) {
            case CONVERT:
                if (this.useRight) {
                    return 0;
                }
                if (this.useLeft) {
                    // A float remainder by zero does not throw, so a null divisor under CONVERT
                    // gives NaN here.
                    return this.left.getFloatValue() % 0;
                } else {
                    // 0 % 0 is integer arithmetic evaluated before widening to float, so when both
                    // operands are null under CONVERT this throws ArithmeticException rather than
                    // returning NaN.
                    return 0 % 0;
                }
            case COMPAT:
            case EXCEPTION:
            default:
                return 0;
            }
        }
    }

    protected double toDouble() {
        if (this.useLeft && this.useRight) {
            return this.left.getDoubleValue() % this.right.getDoubleValue();
        } else {
            switch (this.nullOption) {
            case CONVERT:
                if (this.useRight) {
                    return 0;
                }
                if (this.useLeft) {
                    return this.left.getDoubleValue() % 0;
                } else {
                    // As in the float case, this integer 0 % 0 throws ArithmeticException when
                    // both operands are null, while a null divisor alone gives NaN above.
                    return 0 % 0;
                }
            case COMPAT:
            case EXCEPTION:
            default:
                return 0;
            }
        }
    }

    protected BigDecimal toBigDecimal() {
        if (this.useLeft && this.useRight) {
            // Scaling mode 1 rescales the remainder to specifiedScale with roundingMode, so 7.5 %
            // 2 with scale 2 gives 1.50.
            switch (this.scalingMode) {
            case 1:
                return this.left.getBigDecimalValue().remainder(this.right.getBigDecimalValue())
                    .setScale(this.specifiedScale, this.roundingMode);
            default:
                return this.left.getBigDecimalValue().remainder(this.right.getBigDecimalValue());
            }
        } else {
            switch (this.nullOption) {
            case CONVERT:
                if (this.useRight) {
                    return new BigDecimal(0);
                }
                if (this.useLeft) {
                    // BigDecimal.remainder by zero throws ArithmeticException, both for a null
                    // divisor alone and when both operands are null.
                    return this.left.getBigDecimalValue().remainder(new BigDecimal(0));
                } else {
                    return new BigDecimal(0).remainder(new BigDecimal(0));
                }
            case COMPAT:
            case EXCEPTION:
            default:
                return new BigDecimal(0);
            }
        }
    }

}
