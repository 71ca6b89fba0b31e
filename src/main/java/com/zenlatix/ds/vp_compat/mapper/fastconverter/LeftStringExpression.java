/*
 * Keeps the first length characters of the argument's string.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import org.apache.commons.lang.StringUtils;

public final class LeftStringExpression extends StringResultExpression {
    private final IExpression value;
    private final int length;

    public LeftStringExpression(Context context, String[] args) {
        this.value = Parser.parseExpression(context, args[0]);
        this.length = Integer.parseInt(args[1]);
    }

    public boolean isNull() {
        return value.isNull();
    }

    public String getStringValue() {
        // StringUtils.left returns the whole string when it is shorter than length and an empty
        // string when length is negative.
        return StringUtils.left(value.getStringValue(), length);
    }
}
