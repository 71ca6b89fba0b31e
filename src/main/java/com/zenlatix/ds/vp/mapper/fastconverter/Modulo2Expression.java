/*
 * Computes the remainder of the first input divided by the second, as an int or a BigDecimal, with
 * the null option deciding what a null input means. Only the first two inputs are read. initUse
 * sets the two flags; toInt, canUseExpression and calculate read them, so it must run first.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

public final class Modulo2Expression extends ArithmeticExpression.MultipleInputsArithmeticExpression {

    private boolean useLeft;

    private boolean useRight;

    public Modulo2Expression(Context context, String[] arguments) {
        super(context, arguments);
    }

    @Override
    protected void initUse() {
        this.useLeft = true;
        this.useRight = true;

        IExpression left = this.expressions[0];
        IExpression right = this.expressions[1];
        switch (this.nullOption) {
        // EXCLUDE drops both inputs if either is null. CONVERT drops only the null ones, which are
        // then treated as zero.
        case EXCLUDE:
            if (left.isNull() || right.isNull()) {
                this.useRight = false;
                this.useLeft = false;
            }
            break;
        case CONVERT:
            if (left.isNull()) {
                this.useLeft = false;
            }
            if (right.isNull()) {
                this.useRight = false;
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected int toInt() {
        IExpression left = this.expressions[0];
        IExpression right = this.expressions[1];

        // Both int values are fetched and logged before the flags are consulted. The flags only
        // pick the result.
        int leftInt = left.getIntValue();
        int rightInt = right.getIntValue();

        Integer[] inputs = new Integer[] { leftInt, rightInt };

        int result = toInt(leftInt, rightInt);

        log(inputs, result);

        return result;
    }

    private int toInt(int leftInt, int rightInt) {
        if (this.useLeft && this.useRight) {
            // Java's % takes the sign of the dividend, so -7 % 3 gives -1.
            return leftInt % rightInt;
        } else {
            switch (this.nullOption) {
            // Under CONVERT, a null dividend gives 0. A null divisor means division by zero, so
            // this path throws ArithmeticException whether or not the dividend is present.
            case CONVERT:
                if (this.useRight) {
                    return 0;
                } else if (this.useLeft) {
                    return leftInt % 0;
                } else {
                    return 0 % 0;
                }
            default:
                // The else branch runs only under EXCLUDE or CONVERT, so this fallback is the
                // EXCLUDE result of 0.
                return 0;
            }
        }
    }

    @Override
    protected boolean canUseExpression(int index) {
        return index == 0 ? this.useLeft : this.useRight;
    }

    @Override
    protected BigDecimal calculate(BigDecimal left, BigDecimal right) {
        if (left != null && right != null) {
            switch (this.scalingMode) {
            case 1:
                // With scalingMode 1, the remainder is rescaled to specifiedScale using
                // roundingMode. Otherwise it keeps remainder's own scale.
                return left.remainder(right).setScale(this.specifiedScale, this.roundingMode);
            default:
                return left.remainder(right);
            }
        } else {
            switch (this.nullOption) {
            // Mirrors the int path. A missing dividend gives 0. A missing divisor makes remainder
            // by zero throw ArithmeticException. Other options return null.
            case CONVERT:
                if (right != null) {
                    return new BigDecimal(0);
                } else if (left != null) {
                    return left.remainder(new BigDecimal(0));
                } else {
                    return new BigDecimal(0).remainder(new BigDecimal(0));
                }
            default:
                return null;
            }
        }
    }

    @Override
    public String getDisplayName() {
        return Messages.getString("Modulo2Expression.DisplayName"); //$NON-NLS-1$
    }
}
