/*
 * Tests two numeric operands for inequality, mirroring NumberEqualExpression's null modes with
 * negated answers. Under COMPAT, a null left side gives a result chosen by a system property. The
 * comparison type comes from Parser.calculateMaxNumberType at construction and picks the getter
 * pair for both the main test and equalsZero.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

// Type codes: 2 int, 3 long, 4 float, 5 double, 6 BigDecimal
public final class NumberNotEqualExpression extends BooleanResultExpression {

    private final IExpression left;
    private final IExpression right;
    private NullOption nullOption;
    private final int type;
    
    public NumberNotEqualExpression(Context context, String[] terms) {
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
     * Under COMPAT, null is reported only when exactly one side is null; EXCEPTION throws for the
     * first null side instead, and the other modes never report null.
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
        // CONVERT reads null as zero, so null vs null gives false, null vs 0 gives false and null
        // vs 5 gives true.
        case CONVERT:
            if (left.isNull()) {
                if (right.isNull()) {
                    return false;
                } else {
                    return !equalsZero(right);
                }
            } else if (right.isNull()){
                return !equalsZero(left);
            } else {
                break;
            }
        case UNIQUE:
            // UNIQUE counts null as a value distinct from any number, so one null side makes the
            // operands unequal.
            if (left.isNull()) {
                return !right.isNull();
            } else if (right.isNull()) {
                return true;
            } else {
                break;
            }
        case EXCLUDE:
            // EXCLUDE returns false for any null side, the same answer NumberEqualExpression
            // gives, so neither test holds.
            if (left.isNull() || right.isNull()) {
                return false;    
            }
            else {
                break;
            }
        case COMPAT:
            if (left.isNull()) {
                // The property is read on every call and defaults to false; only the text true, in
                // any case, makes a null left side count as unequal.
                String property = "mapper.logic.numberNotEqual.compat2211NullOption";
                String option = System.getProperty(property, Boolean.toString(false));
                boolean compat2211 = Boolean.parseBoolean(option);
                if (compat2211) {
                    return true;
                }
				else {
					return false;
				}
            }
        // COMPAT with a non-null left side falls through to here and then on to the typed
        // comparison.
        case EXCEPTION:
        default:
            break;
        }

       switch (type) {
            case 2:
                return left.getIntValue() != right.getIntValue();
            case 3:
                return left.getLongValue() != right.getLongValue();
            case 4:
                // NaN compares unequal to everything including itself, and 0.0 equals -0.0.
                return left.getFloatValue() != right.getFloatValue();
            case 5:
                return left.getDoubleValue() != right.getDoubleValue();
            case 6:
                // Scale counts here, so 2.0 and 2.00 are reported unequal.
                return !left.getBigDecimalValue().equals(right.getBigDecimalValue());
            default:
                throw new IllegalStateException(
                        Messages.getString("NumberNotEqualExpression.NotSupportedType"));
        }
    }

    private boolean equalsZero(IExpression expression) {
        switch (type) {
            case 2:
                return expression.getIntValue() == 0;
            case 3:
                return expression.getLongValue() == 0;
            case 4:
                return expression.getFloatValue() == 0;
            case 5:
                return expression.getDoubleValue() == 0;
            case 6:
                return expression.getBigDecimalValue().equals(new BigDecimal(0));
            default:
                throw new IllegalStateException(
                        Messages.getString("NumberEqualExpression.NotSupportedType"));
        }
    }
}
