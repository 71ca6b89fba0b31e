/*
 * Multiplies any number of numeric inputs in order, as an int or a BigDecimal. initUse turns the
 * null option into one flag per input. toInt folds the used int values and logs them, while the
 * decimal path calls canUseExpression and calculate pair by pair.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Arrays;

public final class Multiply2Expression extends ArithmeticExpression.MultipleInputsArithmeticExpression {
    /**
     * One flag per sub-expression; initUse must fill it before toInt or canUseExpression read it.
     */
    private boolean[] useInputs;

    public Multiply2Expression(Context context, String[] arguments) {
        super(context, arguments);
    }

    @Override
    protected void initUse() {
        this.useInputs = new boolean[this.expressions.length];
        Arrays.fill(this.useInputs, true);
        // EXCLUDE drops all inputs once any one is null. CONVERT drops only the null inputs. Other
        // options keep every input.
        switch (nullOption) {
        case EXCLUDE:
            for (IExpression e : this.expressions) {
                if (e.isNull()) {
                    Arrays.fill(this.useInputs, false);
                    return;
                }
            }
            break;
        case CONVERT:
            int length = this.expressions.length;
            for (int i = 0; i < length; i++) {
                if (this.expressions[i].isNull()) {
                    this.useInputs[i] = false;
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected int toInt() {
        int result = 0;
        int length = this.expressions.length;
        Integer[] inputs = new Integer[length];
        // A skipped later input is simply left out, so 2, null, 4 under CONVERT gives 8. A skipped
        // first input leaves the running result at 0, so null, 3, 4 gives 0. All excluded also
        // gives 0. Int multiplication wraps silently on overflow.
        for (int i = 0; i < length; i++) {
            if (this.useInputs[i]) {
                int value = this.expressions[i].getIntValue();
                inputs[i] = value;
                result = i > 0 ? (result * value) : value;
            }
        }
        log(inputs, result);
        return result;
    }

    @Override
    protected boolean canUseExpression(int index) {
        return index < this.useInputs.length && this.useInputs[index];
    }

    @Override
    protected BigDecimal calculate(BigDecimal left, BigDecimal right) {
        // With scalingMode 1, each product is rescaled to specifiedScale using roundingMode.
        if (left != null && right != null) {
            switch (this.scalingMode) {
            case 1:
                return left.multiply(right).setScale(this.specifiedScale, this.roundingMode);
            default:
                return left.multiply(right);
            }
        } else {
            // A missing side on either hand gives null, unlike subtraction, which keeps the
            // present side.
            return null;
        }
    }

    @Override
    public String getDisplayName() {
        return Messages.getString("Multiply2Expression.DisplayName"); //$NON-NLS-1$
    }
}
