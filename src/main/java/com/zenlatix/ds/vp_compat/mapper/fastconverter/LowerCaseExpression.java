/*
 * Parses its first argument into a nested expression and yields that value's text in lower case,
 * using the default locale of String.toLowerCase(); it is null exactly when the nested value is
 * null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * 
 * A class for lowerCase expressions
 * 
 * 
 * 
 *
 */
public final class LowerCaseExpression extends StringResultExpression {

    private final IExpression value;

    public LowerCaseExpression(Context context, String[] arguments) {
        this.value = Parser.parseExpression(context, arguments[0]);
    }

    public boolean isNull() {
        return this.value.isNull();
    }

    public String getStringValue() {
        return this.value.getStringValue().toLowerCase();
    }

}
