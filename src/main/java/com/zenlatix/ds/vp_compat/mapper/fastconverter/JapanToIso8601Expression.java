/*
 * Parses the argument's string as a Japanese-style date into a Date via
 * DataSpider.japanToIso8601AsDate, using seven style strings from args[1] to args[7] for the year
 * prefix, year, year suffix, month, month suffix, day and day suffix. It is null exactly when the
 * argument is.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.Date;

public final class JapanToIso8601Expression extends DateResultExpression {
    private final IExpression value;
    private final String yearPrefixType;
    private final String yearType;
    private final String yearPostfixType;
    private final String monthType;
    private final String monthPostfixType;
    private final String dateType;
    private final String datePostfixType;

    public JapanToIso8601Expression(Context context, String[] args) {
        this.value = Parser.parseExpression(context, args[0]);
        this.yearPrefixType = args[1];
        this.yearType = args[2];
        this.yearPostfixType = args[3];
        this.monthType = args[4];
        this.monthPostfixType = args[5];
        this.dateType = args[6];
        this.datePostfixType = args[7];
    }

    public boolean isNull() {
        return value.isNull();
    }

    public Date getDateValue() {
        // The string is passed as read, with no empty-string check, and the style strings go in
        // the same order they were taken from args.
        return DataSpider.japanToIso8601AsDate(
                value.getStringValue(),
                yearPrefixType, yearType, yearPostfixType,
                monthType, monthPostfixType,
                dateType, datePostfixType
        );
    }
}
