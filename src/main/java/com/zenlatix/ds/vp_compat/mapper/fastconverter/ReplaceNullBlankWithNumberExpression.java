/*
 * Numeric expression that substitutes a constant number for one sub-expression when that operand
 * is null or its string is empty. The constant is parsed once from the second argument as a
 * BigDecimal and cached in each primitive width, and two optional flags choose whether null, blank
 * or both are replaced. Every getter checks null first, then the operand's string for emptiness,
 * and otherwise delegates to the operand's getter of the same width.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public class ReplaceNullBlankWithNumberExpression
        extends
            NumberResultExpression {

    private final IExpression value;
    private final BigDecimal altValue;
    private final boolean nullReplaced;
    private final boolean blankReplaced;
    private final int intValue;
    private final long longValue;
    private final float floatValue;
    private final double doubleValue;

    public ReplaceNullBlankWithNumberExpression(Context context, String[] info) {
        this.value = Parser.parseExpression(context, info[0]);
        // new BigDecimal throws NumberFormatException for text that is not a decimal number.
        this.altValue = new BigDecimal(info[1]);
        // Narrowing discards the fraction, so a constant of 1.9 caches int and long value 1 while
        // float and double keep about 1.9.
        this.intValue = altValue.intValue();
        this.longValue = altValue.longValue();
        this.floatValue = altValue.floatValue();
        this.doubleValue = altValue.doubleValue();
        // Reports code 6, the BigDecimal rendering in getStringValue, whatever the operand's own
        // type.
        this.initType(6);
        // With two arguments both replacements apply; otherwise arguments three and four must both
        // be present, and Boolean.valueOf gives true only for the text true, ignoring case.
        if (info.length == 2) {
            this.nullReplaced = true;
            this.blankReplaced = true;
        } else {
            this.nullReplaced = Boolean.valueOf(info[2]);
            this.blankReplaced = Boolean.valueOf(info[3]);
        }
    }

    public boolean isNull() {
        // A null operand is reported only when null replacement is off; a blank operand never
        // makes this expression null.
        if (!this.nullReplaced && value.isNull()) {
            return true;
        } else {
            return false;
        }
    }

    public BigDecimal getBigDecimalValue() {
        if (this.nullReplaced && this.value.isNull()) {
            return this.altValue;
        } else {
            // The operand's string is read even for numeric operands, so the blank test happens
            // before the numeric getter is called.
            String str = this.value.getStringValue();
            if (this.blankReplaced && "".equals(str)) {
                return this.altValue;
            } else {
                return this.value.getBigDecimalValue();
            }
        }
    }

    public double getDoubleValue() {
        if (this.nullReplaced && this.value.isNull()) {
            return this.doubleValue;
        } else {
            String str = this.value.getStringValue();
            if (this.blankReplaced && "".equals(str)) {
                return this.doubleValue;
            } else {
                return this.value.getDoubleValue();
            }
        }
    }

    public float getFloatValue() {
        if (this.nullReplaced && this.value.isNull()) {
            return this.floatValue;
        } else {
            String str = this.value.getStringValue();
            if (this.blankReplaced && "".equals(str)) {
                return this.floatValue;
            } else {
                return this.value.getFloatValue();
            }
        }
    }

    public int getIntValue() {
        if (this.nullReplaced && this.value.isNull()) {
            return this.intValue;
        } else {
            String str = this.value.getStringValue();
            if (this.blankReplaced && "".equals(str)) {
                return this.intValue;
            } else {
                return this.value.getIntValue();
            }
        }
    }

    public long getLongValue() {
        if (this.nullReplaced && this.value.isNull()) {
            return this.longValue;
        } else {
            String str = this.value.getStringValue();
            if (this.blankReplaced && "".equals(str)) {
                return this.longValue;
            } else {
                return this.value.getLongValue();
            }
        }
    }

}
