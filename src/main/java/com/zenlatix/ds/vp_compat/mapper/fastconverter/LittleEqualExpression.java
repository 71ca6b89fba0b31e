/*
 * Tests left <= right numerically, at the widest number type of the two operands, which
 * Parser.calculateMaxNumberType works out once. An optional third argument picks a NullOption:
 * EXCLUDE answers false for a null side, CONVERT reads a null side as zero, EXCEPTION makes isNull
 * throw naming the null operand, and any other option is null when either side is.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public final class LittleEqualExpression extends BooleanResultExpression {
    private final IExpression left;
    private final IExpression right;
    private final int type;
    private NullOption nullOption;

    public LittleEqualExpression(Context context, String[] args) {
        this.left = Parser.parseExpression(context, args[0]);
        this.right = Parser.parseExpression(context, args[1]);
        // The type is fixed here, so every evaluation reads both operands through the same getter
        // pair.
        this.type = Parser.calculateMaxNumberType(
                new IExpression[]{left, right});
        if (args.length == 3) {
            nullOption = NullOption.valueOf(args[2]);
        } else {
            nullOption = NullOption.COMPAT;
        }
    }

    public boolean isNull() {
        switch (nullOption) {
            case EXCLUDE:
            // EXCLUDE and CONVERT both settle nulls inside getBooleanValue, so the result is never
            // null.
            case CONVERT:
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
                return left.isNull() || right.isNull();
        }
    }

    // type: 2 int, 3 long, 4 float, 5 double, 6 BigDecimal
    public boolean getBooleanValue() {
        switch (nullOption) {
            case EXCLUDE:
                if (left.isNull() || right.isNull()) {
                    return false;
                }
                break;
            // CONVERT substitutes zero for a null side: left null and right 5 gives 0 <= 5, true;
            // both null gives 0 <= 0, true; left 3 and right null gives 3 <= 0, false.
            case CONVERT:
                if (left.isNull()) {
                    if (right.isNull()) {
                        return true;
                    }
                    switch (type) {
                        case 2:
                            return 0 <= right.getIntValue();
                        case 3:
                            return 0 <= right.getLongValue();
                        case 4:
                            return 0 <= right.getFloatValue();
                        case 5:
                            return 0 <= right.getDoubleValue();
                        case 6:
                            return BigDecimal.valueOf(0).compareTo(
                                    right.getBigDecimalValue()) <= 0;
                    }
                }
                if (right.isNull()) {
                    switch (type) {
                        case 2:
                            return left.getIntValue() <= 0;
                        case 3:
                            return left.getLongValue() <= 0;
                        case 4:
                            return left.getFloatValue() <= 0;
                        case 5:
                            return left.getDoubleValue() <= 0;
                        case 6:
                            return left.getBigDecimalValue().compareTo(
                                    BigDecimal.valueOf(0)) <= 0;
                    }
                }
                break;
            default:
                break;
        }

        // Plain comparison of both operands at the chosen type; BigDecimal compareTo ignores
        // scale, so 1.0 against 1.00 counts as equal and gives true.
        switch (type) {
            case 2:
                return left.getIntValue() <= right.getIntValue();
            case 3:
                return left.getLongValue() <= right.getLongValue();
            case 4:
                return left.getFloatValue() <= right.getFloatValue();
            case 5:
                return left.getDoubleValue() <= right.getDoubleValue();
            case 6:
                return left.getBigDecimalValue().compareTo(
                        right.getBigDecimalValue()) <= 0;
        }

        // Reached only when the type code is none of those handled above.
        throw new IllegalStateException(
                Messages.getString("LittleEqualExpression.NotSupportedType")); //$NON-NLS-1$
    }
}
