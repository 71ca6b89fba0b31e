/*
 * Turns the nullness of its single argument into a boolean that is itself never null, so a missing
 * value can drive a condition.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public class IsNullExpression extends BooleanResultExpression {
    private final IExpression value;

    public IsNullExpression(Context context, String[] args) {
        this.value = Parser.parseExpression(context, args[0]);
    }

    public boolean isNull() {
        return false;
    }

    public boolean getBooleanValue() {
        return value.isNull();
    }
}
