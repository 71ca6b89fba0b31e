/*
 * Tests two numeric operands for equality, with an optional third term naming the NullOption
 * (COMPAT when absent). The comparison type is fixed at construction by
 * Parser.calculateMaxNumberType over both operands. It selects which getter pair is compared, both
 * in the main test and in equalsZero. getBooleanValue first lets the null mode answer or fall
 * through, then compares.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

// Type codes: 2 int, 3 long, 4 float, 5 double, 6 BigDecimal
public final class NumberEqualExpression extends BooleanResultExpression {

    private final IExpression left;
    private final IExpression right;
    private NullOption nullOption;
    private final int type;
    
    public NumberEqualExpression(Context context, String[] terms) {
        this.left = Parser.parseExpression(context, terms[0]);
        this.right = Parser.parseExpression(context, terms[1]);
        if (terms.length == 3) {
            this.nullOption = NullOption.valueOf(terms[2]);
        } else {
            this.nullOption = NullOption.COMPAT;
        }

        type = Parser.calculateMaxNumberType(new IExpression[] { left, right });
    }

    /**
     * COMPAT reports null only when exactly one side is null, EXCEPTION throws naming the first
     * null side (checking left then right), and the other modes never report null.
     */
    public boolean isNull() {
        switch (nullOption) {
        case CONVERT:
            return false;
        case UNIQUE:
        case EXCLUDE:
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
            return left.isNull() != right.isNull();
        }
    }

    public boolean getBooleanValue() {
        switch (nullOption) {
        // CONVERT treats null as zero, so null vs null is true, null vs 0 is true and null vs 5 is
        // false.
        case CONVERT:
            if (left.isNull()) {
                if (right.isNull()) {
                    return true;
                } else {
                    return equalsZero(right);
                }
            } else if (right.isNull()){
                return equalsZero(left);
            } else {
                break;
            }
        case UNIQUE:
            // UNIQUE treats null as a value equal only to another null.
            if (left.isNull()) {
                return right.isNull();
            } else if (right.isNull()) {
                return false;
            } else {
                break;
            }
        case EXCLUDE:
            if (left.isNull() || right.isNull()) {
                return false;    
            }
            else {
                break;
            }
        case EXCEPTION:
            break;
        case COMPAT:
            // COMPAT returns true once left is null; otherwise it falls through to default and the
            // values are compared.
            if (left.isNull()) {
                return true;
            }
        default:
            break;
        }

       switch (type) {
            case 2:
                return left.getIntValue() == right.getIntValue();
            case 3:
                return left.getLongValue() == right.getLongValue();
            case 4:
                // Float and double == makes NaN unequal to itself and 0.0 equal to -0.0.
                return left.getFloatValue() == right.getFloatValue();
            case 5:
                return left.getDoubleValue() == right.getDoubleValue();
            case 6:
                // BigDecimal.equals also compares scale, so 2.0 and 2.00 are unequal under type 6.
                return left.getBigDecimalValue().equals(right.getBigDecimalValue());
            default:
                throw new IllegalStateException(
                        Messages.getString("NumberEqualExpression.NotSupportedType"));
        }
    }

    private boolean equalsZero(IExpression expresion) {
        switch (type) {
            case 2:
                return expresion.getIntValue() == 0;
            case 3:
                return expresion.getLongValue() == 0;
            case 4:
                return expresion.getFloatValue() == 0;
            case 5:
                return expresion.getDoubleValue() == 0;
            case 6:
                // By the same scale rule, a BigDecimal of 0.00 does not equal new BigDecimal(0),
                // so it is not treated as zero.
                return expresion.getBigDecimalValue().equals(new BigDecimal(0));
            default:
                throw new IllegalStateException(
                        Messages.getString("NumberEqualExpression.NotSupportedType"));
        }
    }
}
