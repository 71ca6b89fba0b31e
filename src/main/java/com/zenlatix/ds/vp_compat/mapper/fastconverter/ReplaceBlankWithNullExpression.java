/*
 * String expression that passes through one sub-expression's string but reports null both when
 * that operand is null and when its string is empty.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public class ReplaceBlankWithNullExpression extends StringResultExpression {

    private final IExpression value;

    public ReplaceBlankWithNullExpression(Context context, String[] info) {
        this.value = Parser.parseExpression(context, info[0]);
    }

    public boolean isNull() {
        if (value.isNull()) {
            return true;
        } else {
            // Reads the operand's string to test for emptiness, so each isNull call evaluates the
            // operand again.
            return "".equals(value.getStringValue());
        }
    }

    public String getStringValue() {
        return value.getStringValue();
    }
}
