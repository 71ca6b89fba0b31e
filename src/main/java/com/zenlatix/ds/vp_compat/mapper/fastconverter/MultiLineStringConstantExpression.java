/*
 * Yields a constant string taken from its first argument, or the empty string when no argument is
 * given; it is never null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * A class for MultiLineStringConstant expression
 * 
 * 
 * 
 *
 */
public final class MultiLineStringConstantExpression extends StringResultExpression {

    private String value;

    public MultiLineStringConstantExpression(Context context, String[] arguments) {
        if (0 < arguments.length) {
            this.value = arguments[0];
        } else {
            this.value = "";
        }
    }

    public boolean isNull() {
        return false;
    }

    public String getStringValue() {
        return this.value;
    }

}
