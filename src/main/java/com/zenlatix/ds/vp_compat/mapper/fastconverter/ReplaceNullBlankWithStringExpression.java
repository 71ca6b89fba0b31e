/*
 * String expression that returns the constant second argument in place of one sub-expression when
 * that operand is null, its string is empty, or both, as chosen by the third and fourth arguments.
 * All four arguments are required, and each flag is true only for the text true, ignoring case.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public class ReplaceNullBlankWithStringExpression
        extends
            StringResultExpression {

    private final IExpression value;
    private final String altValue;
    private final boolean nullReplaced;
    private final boolean blankReplaced;

    public ReplaceNullBlankWithStringExpression(Context context, String[] info) {
        this.value = Parser.parseExpression(context, info[0]);
        this.altValue = info[1];
        this.nullReplaced = Boolean.valueOf(info[2]);
        this.blankReplaced = Boolean.valueOf(info[3]);
    }

    public boolean isNull() {
        // Null is reported only when null replacement is off and the operand is null; a blank
        // operand never makes this null.
        if (!this.nullReplaced && value.isNull()) {
            return true;
        } else {
            return false;
        }
    }

    public String getStringValue() {
        if (this.nullReplaced && this.value.isNull()) {
            return this.altValue;
        } else {
            String str = this.value.getStringValue();
            if (this.blankReplaced && "".equals(str)) {
                return this.altValue;
            } else {
                return str;
            }
        }
    }
}
