/*
 * Extracts a substring of a nested expression's text, starting at a one-based position and running
 * for a given length.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * A class for middleString expressions
 * 
 * 
 * 
 *
 */
public final class MiddleStringExpression extends StringResultExpression {

    private final IExpression value;
    private final int         start;
    private final int         length;

    public MiddleStringExpression(Context context, String[] arguments) {
        this.value = Parser.parseExpression(context, arguments[0]);
        // Converts the one-based start to the zero-based index StringUtils.mid expects: for
        // "abcdef" with arguments 2 and 3 the result is "bcd".
        this.start = Integer.parseInt(arguments[1]) - 1;
        this.length = Integer.parseInt(arguments[2]);
    }

    public boolean isNull() {
        return this.value.isNull();
    }

    public String getStringValue() {
        return StringUtils.mid(this.value.getStringValue(), this.start, this.length);
    }

}
