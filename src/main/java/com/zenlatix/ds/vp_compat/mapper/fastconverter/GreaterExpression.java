/*
 * Evaluates left > right for two numeric operands at the type code the Parser computes from both,
 * with an optional NullOption that governs missing operands. Under COMPAT a null side makes the
 * expression null. EXCLUDE answers false. CONVERT treats a missing side as zero. EXCEPTION makes
 * isNull throw, naming the null operand. isNull and getBooleanValue must be read together.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public final class GreaterExpression extends BooleanResultExpression {
    private final IExpression left;
    private final IExpression right;
    private final int type;
    private NullOption nullOption;

    public GreaterExpression(Context context, String[] arguments) {
        left = Parser.parseExpression(context, arguments[0]);
        right = Parser.parseExpression(context, arguments[1]);
        // Only codes 2 to 6 are compared below. Any other code makes getBooleanValue throw
        // IllegalStateException.
        type = Parser.calculateMaxNumberType(new IExpression[]{left, right});

        if (3 == arguments.length) {
            // The third argument must be an exact NullOption name, or valueOf throws
            // IllegalArgumentException while the expression is built.
            nullOption = NullOption.valueOf(arguments[2]);
        } else {
            nullOption = NullOption.COMPAT;
        }
    }

    @Override
    public boolean isNull() {
        switch (nullOption) {
            case EXCLUDE:
                return false;
            case CONVERT:
                return false;
            case EXCEPTION:
                // A null left operand is reported as "first" before the right operand is checked.
                if (left.isNull()) {
                    throw new CalculationException(this, "first");
                } else if (right.isNull()) {
                    throw new CalculationException(this, "second");
                } else {
                    return false;
                }
            case COMPAT:
            default:
                return left.isNull() || right.isNull();
        }
    }

    @Override
    public boolean getBooleanValue() {
        switch (nullOption) {
            case EXCLUDE:
                if (left.isNull() || right.isNull()) {
                    return false;
                }
                break;
            case CONVERT:
                if (left.isNull()) {
                    if (right.isNull()) {
                        // 0 > 0 is false, so two missing sides give false, unlike the >=
                        // expression, which gives true.
                        return false;
                    }
                    switch (type) {
                        case 2:
                            // A missing left side counts as zero, so with right -2 the test is 0 >
                            // -2, which is true.
                            return 0 > right.getIntValue();
                        case 3:
                            return 0 > right.getLongValue();
                        case 4:
                            return 0 > right.getFloatValue();
                        case 5:
                            return 0 > right.getDoubleValue();
                        case 6:
                            // BigDecimal.compareTo returns -1, 0 or 1, so == 1 means zero is above
                            // the right value, for example -0.5.
                            return new BigDecimal(0).compareTo(right.getBigDecimalValue()) == 1;
                    }
                }
                if (right.isNull()) {
                    switch (type) {
                        case 2:
                            // With left 3 and right missing the test is 3 > 0, true; left 0 gives
                            // false.
                            return left.getIntValue() > 0;
                        case 3:
                            return left.getLongValue() > 0;
                        case 4:
                            return left.getFloatValue() > 0;
                        case 5:
                            return left.getDoubleValue() > 0;
                        case 6:
                            return left.getBigDecimalValue().compareTo(new BigDecimal(0)) == 1;
                    }
                }
                break;
        }
        // Reached under EXCEPTION and COMPAT, and under EXCLUDE and CONVERT when neither side is
        // null.
        switch (type) {
            case 2:
                return left.getIntValue() > right.getIntValue();
            case 3:
                return left.getLongValue() > right.getLongValue();
            case 4:
                return left.getFloatValue() > right.getFloatValue();
            case 5:
                return left.getDoubleValue() > right.getDoubleValue();
            case 6:
                // compareTo ignores scale, so 2.0 > 2 is false.
                return left.getBigDecimalValue().compareTo(right.getBigDecimalValue()) == 1;
        }
        throw new IllegalStateException(Messages.getString("GreaterExpression.NotSupportedType"));
    }
}
