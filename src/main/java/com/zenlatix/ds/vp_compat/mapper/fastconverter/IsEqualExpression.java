/*
 * Compares two sub-expressions for equality by their date values, with the NullOption from an
 * optional third argument deciding how nulls count. Under COMPAT the result is null only when
 * exactly one side is null, and two nulls compare equal.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class IsEqualExpression extends BooleanResultExpression {
    private final IExpression left;
    private final IExpression right;
    private NullOption nullOption;

    public IsEqualExpression(Context context, String[] args) {
        this.left = Parser.parseExpression(context, args[0]);
        this.right = Parser.parseExpression(context, args[1]);
        if (args.length == 3) {
            nullOption = NullOption.valueOf(args[2]);
        } else {
            nullOption = NullOption.COMPAT;
        }
    }

    public boolean isNull() {
        switch (nullOption) {
            case EXCLUDE:
            // UNIQUE treats null as an ordinary value, so the result is never null.
            case UNIQUE:
                return false;
            case EXCEPTION:
                if (left.isNull()) {
                    throw new CalculationException(this, "first");
                }
                if (right.isNull()) {
                    throw new CalculationException(this, "second");
                }
                return false;
            default:
                // Exactly one null side makes the result null; two null sides leave it non-null,
                // and getBooleanValue then answers true.
                return left.isNull() != right.isNull();
        }
    }

    public boolean getBooleanValue() {
        switch (nullOption) {
            case EXCLUDE:
                if (left.isNull() || right.isNull()) {
                    return false;
                }
                break;
            // Under UNIQUE null equals only null: both null gives true, one null gives false.
            case UNIQUE:
                if (left.isNull()) {
                    return right.isNull();
                }
                if (right.isNull()) {
                    return false;
                }
                break;
            default:
                // Reached by every option other than EXCLUDE and UNIQUE; a null left side returns
                // true without reading any date.
                if (left.isNull()) {
                    return true;
                }
        }

        // Date.equals compares to the millisecond, so two values are equal only at the same
        // instant.
        return left.getDateValue().equals(right.getDateValue());
    }
}
