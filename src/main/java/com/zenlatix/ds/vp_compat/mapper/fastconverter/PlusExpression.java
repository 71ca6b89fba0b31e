package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * 足し算を行うファンクションを実装したクラスです。
 */
public final class PlusExpression extends ArithmeticExpression {

    /** 左右のサブ<code>Expression</code>を計算に使うかどうか */
    private boolean useLeft;
    private boolean useRight;

    public PlusExpression(Context context, String[] info) {
        super(context, info);
    }

    public boolean isNull() {
        // Cases without a return fall through to the check at the end, so COMPAT and any option
        // not listed report null when either operand is null.
        switch (nullOption) {
        case EXCLUDE:
        case CONVERT:
            return false;
        case EXCEPTION:
            if (left.isNull()) {
                throw new CalculationException(this, "first");
            } else if (right.isNull()) {
                throw new CalculationException(this, "second");
            }
            return false;
        case COMPAT:
        }
        return this.left.isNull() || this.right.isNull();
    }

    /**
     * Both flags start true and are cleared only under EXCLUDE or CONVERT, so other options add
     * both operands as they are. EXCLUDE drops both operands if either is null, making the sum
     * zero; CONVERT drops each null side, so null plus 3 gives 3.
     */
    protected void initUse() {
        useLeft = true;
        useRight = true;
        switch (nullOption) {
        case EXCLUDE:
            if (left.isNull() || right.isNull()) {
                useLeft = false;
                useRight = false;
            }
            break;
        case CONVERT:
            if (left.isNull()) {
                useLeft = false;
            }
            if (right.isNull()) {
                useRight = false;
            }
            break;
        case COMPAT:
        }
    }

    protected int toInt() {
        if (useLeft && useRight) {
            // Plain int addition wraps on overflow, so Integer.MAX_VALUE plus 1 gives
            // Integer.MIN_VALUE.
            return this.left.getIntValue() + this.right.getIntValue();
        } else if (useLeft) {
            return left.getIntValue();
        } else if (useRight) {
            return right.getIntValue();
        } else {
            return 0;
        }
    }

    protected long toLong() {
        if (useLeft && useRight) {
            return this.left.getLongValue() + this.right.getLongValue();
        } else if (useLeft) {
            return left.getLongValue();
        } else if (useRight) {
            return right.getLongValue();
        } else {
            return 0;
        }
    }

    protected float toFloat() {
        if (useLeft && useRight) {
            return this.left.getFloatValue() + this.right.getFloatValue();
        } else if (useLeft) {
            return left.getFloatValue();
        } else if (useRight) {
            return right.getFloatValue();
        } else {
            return 0f;
        }
    }

    protected double toDouble() {
        if (useLeft && useRight) {
            return this.left.getDoubleValue() + this.right.getDoubleValue();
        } else if (useLeft) {
            return left.getDoubleValue();
        } else if (useRight) {
            return right.getDoubleValue();
        } else {
            return 0;
        }
    }

    protected BigDecimal toBigDecimal() {
        if (useLeft && useRight) {
            // With scalingMode 1 the sum is rescaled to specifiedScale using roundingMode, so 1.25
            // plus 1 at scale 1 with half-up rounding gives 2.3; otherwise the scale is the larger
            // of the two operands' scales, as BigDecimal.add gives.
            switch (scalingMode) {
            case 1:
                return this.left.getBigDecimalValue().add(
                                                          this.right.getBigDecimalValue()).setScale(
                                                                                                    specifiedScale,
                                                                                                    roundingMode);
            default:
                return this.left.getBigDecimalValue().add(
                                                          this.right.getBigDecimalValue());
            }
        } else if (useLeft) {
            switch (scalingMode) {
            case 1:
                return this.left.getBigDecimalValue().setScale(specifiedScale,
                                                               roundingMode);
            default:
                return left.getBigDecimalValue();
            }
        } else if (useRight) {
            switch (scalingMode) {
            case 1:
                return this.right.getBigDecimalValue().setScale(specifiedScale,
                                                                roundingMode);
            default:
                return right.getBigDecimalValue();
            }
        } else {
            // With neither operand used the result is zero at scale 0, not rescaled even under
            // scalingMode 1.
            return new BigDecimal(0);
        }
    }

}
