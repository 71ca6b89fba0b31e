/*
 * String expression that returns the constant second argument when its one sub-expression is null
 * and the operand's string otherwise, so it never reports null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public class ReplaceNullExpression extends StringResultExpression {

    private final IExpression value;
    private final String replaced;

    public ReplaceNullExpression(Context context, String[] info) {
        this.value = Parser.parseExpression(context, info[0]);
        this.replaced = info[1];
    }

    public boolean isNull() {
        return false;
    }

    public String getStringValue() {
        return this.value.isNull() ? this.replaced : this.value.getStringValue();
    }

}
