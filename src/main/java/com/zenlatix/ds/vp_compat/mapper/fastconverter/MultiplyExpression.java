/*
 * Multiplies two parsed operands, with the inherited NullOption deciding how null operands count.
 * initUse records whether both operands may be used, and each numeric getter returns their product
 * or zero.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * 
 * A class for multiplication expressions
 * 
 * 
 * 
 *
 */
public final class MultiplyExpression extends ArithmeticExpression {

    /**
     * False only under EXCLUDE or CONVERT when an operand is null; both options then give 0, since
     * a null taken as zero makes the product zero.
     */
    private boolean canUseBoth;

    public MultiplyExpression(Context context, String[] arguments) {
        super(context, arguments);
    }

    public boolean isNull() {
        switch (this.nullOption) {
        case CONVERT:
        case EXCLUDE:
            return false;
        case EXCEPTION:
            // The first operand is checked before the second, so when both are null the error
            // names the first.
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
        this.canUseBoth = true;
        switch (this.nullOption) {
        case EXCLUDE:
        case CONVERT:
            if (!this.left.isNull() && !this.right.isNull()) {
                break;
            }
            this.canUseBoth = false;
            break;
        case COMPAT:
        case EXCEPTION:
        default:
            break;
        }
    }

    protected int toInt() {
        if (this.canUseBoth) {
            // int and long products wrap silently on overflow, so 65536 * 65536 as ints gives 0.
            return this.left.getIntValue() * this.right.getIntValue();
        } else {
            return 0;
        }
    }

    protected long toLong() {
        if (this.canUseBoth) {
            return this.left.getLongValue() * this.right.getLongValue();
        } else {
            return 0;
        }
    }

    protected float toFloat() {
        if (this.canUseBoth) {
            return this.left.getFloatValue() * this.right.getFloatValue();
        } else {
            return 0;
        }
    }

    protected double toDouble() {
        if (this.canUseBoth) {
            return this.left.getDoubleValue() * this.right.getDoubleValue();
        } else {
            return 0;
        }
    }

    protected BigDecimal toBigDecimal() {
        if (this.canUseBoth) {
            // BigDecimal.multiply adds the operand scales, so 1.5 * 2.25 is 3.375 with scale 3;
            // scaling mode 1 then rounds it to specifiedScale with roundingMode.
            switch (this.scalingMode) {
            case 1:
                return this.left.getBigDecimalValue().multiply(this.right.getBigDecimalValue())
                    .setScale(this.specifiedScale, this.roundingMode);
            default:
                return this.left.getBigDecimalValue().multiply(this.right.getBigDecimalValue());
            }
        } else {
            // The zero result has scale 0 and skips rescaling, even under scaling mode 1.
            return new BigDecimal(0);
        }
    }

}
