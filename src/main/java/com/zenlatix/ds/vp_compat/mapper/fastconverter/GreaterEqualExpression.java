/*
 * Evaluates left >= right for two numeric operands, comparing them at the type code the Parser
 * computes from both. An optional third argument names a NullOption, and isNull and
 * getBooleanValue must be read together. Under COMPAT a null operand makes the whole expression
 * null; EXCLUDE answers false; CONVERT treats a missing side as zero; EXCEPTION makes isNull
 * throw, naming the null operand.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public final class GreaterEqualExpression extends BooleanResultExpression {
    private final IExpression left;
    private final IExpression right;
    private final int type;
    private NullOption nullOption;

    public GreaterEqualExpression(Context context, String[] arguments) {
        left = Parser.parseExpression(context, arguments[0]);
        right = Parser.parseExpression(context, arguments[1]);
        // Only codes 2 to 6 are compared below. Any other result makes getBooleanValue throw
        // IllegalStateException.
        type = Parser.calculateMaxNumberType(new IExpression[]{left, right});

        if (3 == arguments.length) {
            // NullOption.valueOf needs an exact constant name such as CONVERT; other text throws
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
                        // Two missing sides compare 0 with 0, so >= holds and the answer is true.
                        return true;
                    }
                    switch (type) {
                        case 2:
                            // A missing left side counts as zero, so with right -4 the test is 0
                            // >= -4, which is true.
                            return 0 >= right.getIntValue();
                        case 3:
                            return 0 >= right.getLongValue();
                        case 4:
                            return 0 >= right.getFloatValue();
                        case 5:
                            return 0 >= right.getDoubleValue();
                        case 6:
                            return new BigDecimal(0).compareTo(right.getBigDecimalValue()) >= 0;
                    }
                }
                if (right.isNull()) {
                    switch (type) {
                        case 2:
                            // With left 3 and right missing the test is 3 >= 0, true; left -1
                            // gives false.
                            return left.getIntValue() >= 0;
                        case 3:
                            return left.getLongValue() >= 0;
                        case 4:
                            return left.getFloatValue() >= 0;
                        case 5:
                            return left.getDoubleValue() >= 0;
                        case 6:
                            return left.getBigDecimalValue().compareTo(new BigDecimal(0)) >= 0;
                    }
                }
                break;
        }
        // Reached under EXCEPTION and COMPAT, and under EXCLUDE and CONVERT when neither side is
        // null.
        switch (type) {
            case 2:
                return left.getIntValue() >= right.getIntValue();
            case 3:
                return left.getLongValue() >= right.getLongValue();
            case 4:
                return left.getFloatValue() >= right.getFloatValue();
            case 5:
                return left.getDoubleValue() >= right.getDoubleValue();
            case 6:
                // compareTo ignores scale, so 1.50 >= 1.5 holds.
                return 0 <= left.getBigDecimalValue().compareTo(right.getBigDecimalValue());
        }
        throw new IllegalStateException(Messages.getString("GreaterEqualExpression.NotSupportedType"));
    }
}
