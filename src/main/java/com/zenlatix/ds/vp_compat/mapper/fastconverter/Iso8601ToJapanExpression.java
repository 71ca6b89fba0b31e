/*
 * Renders the argument's date as a Japanese-style date string through
 * DataSpider.iso8601ToJapanFromDate, with seven style strings from args[1] to args[7] choosing the
 * year prefix, year, year suffix, month, month suffix, day and day suffix forms. Nullness follows
 * the argument.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class Iso8601ToJapanExpression extends StringResultExpression {
    private final IExpression value;
    private final String yearPrefixType;
    private final String yearType;
    private final String yearPostfixType;
    private final String monthType;
    private final String monthPostfixType;
    private final String dateType;
    private final String datePostfixType;

    public Iso8601ToJapanExpression(Context context, String[] args) {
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

    public String getStringValue() {
        // An empty string value yields an empty result, so the date is only read for non-empty
        // values.
        if ("".equals(value.getStringValue())) {
            return "";
        }
        return DataSpider.iso8601ToJapanFromDate(
                value.getDateValue(),
                yearPrefixType, yearType, yearPostfixType,
                monthType, monthPostfixType,
                dateType, datePostfixType
        );
    }
}
