/*
 * Formats the date value of its argument with the SimpleDateFormat pattern taken from args[1].
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.text.SimpleDateFormat;

public final class Iso8601ToCustomExpression extends StringResultExpression {
    private final IExpression value;
    private final String format;

    public Iso8601ToCustomExpression(Context context, String[] args) {
        this.value = Parser.parseExpression(context, args[0]);
        this.format = args[1];
    }

    public boolean isNull() {
        return value.isNull();
    }

    public String getStringValue() {
        // An empty string value returns empty without reading a date.
        if ("".equals(value.getStringValue())) {
            return "";
        }
        // The formatter is created on each call, so an invalid pattern throws
        // IllegalArgumentException here rather than at construction.
        return new SimpleDateFormat(format).format(value.getDateValue());
    }
}
