/*
 * Boolean or of two sub-expressions parsed from the first two arguments, with an optional third
 * argument naming a NullOption that decides how null operands are treated. COMPAT, the default,
 * reports null when either side is null, CONVERT treats a null side as absent, and EXCEPTION
 * throws CalculationException naming the first null operand.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * orファンクションを実装したクラス。
 */
public final class OrExpression extends BooleanResultExpression {

    private final IExpression left;
    private final IExpression right;
    private NullOption nullOption;

    public OrExpression(Context context, String[] info) {
        this.left = Parser.parseExpression(context, info[0]);
        this.right = Parser.parseExpression(context, info[1]);
        if (info.length == 3) {
            // NullOption.valueOf throws IllegalArgumentException unless the text matches a
            // constant name exactly, case included.
            this.nullOption = NullOption.valueOf(info[2]);
        } else {
            this.nullOption = NullOption.COMPAT;
        }
    }

    public boolean isNull() {
        switch (this.nullOption) {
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
        default:
            // どちらかがnullならtrue
            return !(!this.left.isNull() && !this.right.isNull());
        }

    }

    public boolean getBooleanValue() {
        switch (this.nullOption) {
        case CONVERT:
            // A null side is skipped rather than read: both null gives false, and one null gives
            // the other side's value.
            if (left.isNull()) {
                if (right.isNull()) {
                    return false;
                } else {
                    return right.getBooleanValue();
                }
            } else {
                if (right.isNull()) {
                    return left.getBooleanValue();
                } else {
                    return left.getBooleanValue() || right.getBooleanValue();
                }
            }
        case COMPAT:
        default:
            // Short-circuits, so the right side is read only when the left is false.
            return this.left.getBooleanValue() || this.right.getBooleanValue();
        }

    }

}
