/*
 * Subtracts any number of numeric inputs in order: the first used input minus each later used
 * input. initUse turns the null option into one flag per input. toInt folds the used int values
 * and logs them, while the decimal path calls canUseExpression and calculate pair by pair.
 * calculate treats a null side as missing.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Arrays;

public final class Minus2Expression extends ArithmeticExpression.MultipleInputsArithmeticExpression {

    /**
     * One flag per sub-expression; initUse must fill it before toInt or canUseExpression read it.
     */
    private boolean[] useInputs;

    public Minus2Expression(Context context, String[] arguments) {
        super(context, arguments);
    }

    @Override
    protected void initUse() {
        this.useInputs = new boolean[this.expressions.length];
        Arrays.fill(this.useInputs, true);
        // EXCLUDE drops every input once any input is null. CONVERT drops only the null inputs.
        // Other options keep every input, null or not.
        switch (this.nullOption) {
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
        // An unused input leaves a null slot in the logged array. If the first input is unused,
        // later inputs are subtracted from 0, so null, 5, 2 under CONVERT gives -7. If every input
        // is excluded, the result is 0.
        for (int i = 0; i < length; i++) {
            if (this.useInputs[i]) {
                int value = this.expressions[i].getIntValue();
                inputs[i] = value;
                result = i > 0 ? (result - value) : value;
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
        // With scalingMode 1, each result is rescaled to specifiedScale using roundingMode. Other
        // modes keep the scale that subtract produces.
        if (left != null && right != null) {
            switch (this.scalingMode) {
            case 1:
                return left.subtract(right).setScale(this.specifiedScale, this.roundingMode);
            default:
                return left.subtract(right);
            }
        } else if (left != null) {
            switch (this.scalingMode) {
            case 1:
                return left.setScale(this.specifiedScale, this.roundingMode);
            default:
                return left;
            }
        } else if (right != null) {
            switch (this.scalingMode) {
            case 1:
                return right.negate().setScale(this.specifiedScale, this.roundingMode);
            default:
                return right.negate();
            }
        } else {
            // Returns null only when both sides are missing.
            return null;
        }
    }

    @Override
    public String getDisplayName() {
        return Messages.getString("Minus2Expression.DisplayName"); //$NON-NLS-1$
    }
}
