/*
 * Converts the date value of a wrapped expression to Japanese-calendar text. It passes the date
 * and seven format options to DataSpider.iso8601ToJapanFromDate and records input and output in an
 * ExpressionIO. Null-ness follows the wrapped expression, and an empty string of a non-date type
 * becomes an empty string with no conversion.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.Date;

/**
 * 日本暦変換数式
 */
public final class Iso8601ToJapanExpression extends StringResultExpression {

    private final IExpression value;

    /**
     * Options one to seven are kept as raw text and handed to the conversion call unchanged, in
     * this same order, on every evaluation.
     */
    private final String yearPrefixType;

    private final String yearType;

    private final String yearPostfixType;

    private final String monthType;

    private final String monthPostfixType;

    private final String dateType;

    private final String datePostfixType;

    public Iso8601ToJapanExpression(Context context, String[] opts) {
        super(context);
        this.value = Parser.parseExpression(context, opts[0]);
        this.yearPrefixType = opts[1];
        this.yearType = opts[2];
        this.yearPostfixType = opts[3];
        this.monthType = opts[4];
        this.monthPostfixType = opts[5];
        this.dateType = opts[6];
        this.datePostfixType = opts[7];
    }

    @Override
    public boolean isNull() {
        boolean isNull = this.value.isNull();
        if (isNull) {
            log(new Object[] { null }, null);
        }
        return isNull;
    }
    
    @Override
    protected ExpressionIO<?, String> getExpressionIO() {
        try {
            // Stops repeated logging by the inner expression while it is read twice below. The
            // finally block switches this back even if the conversion throws.
            this.value.assureLogOnceOnly(true);
            // 日付型以外で空文字列の場合は空文字列を返す
            if (this.value.getType() == 10 || !"".equals(this.value.getStringValue())) {
                Date input = this.value.getDateValue();
                String output = DataSpider.iso8601ToJapanFromDate(input, yearPrefixType, yearType,
                        yearPostfixType, monthType, monthPostfixType, dateType, datePostfixType);
                return SingleInputIOBuilder.everything(Date.class, String.class).input(input).output(output).build();
            }
            return SingleInputIOBuilder.everything(String.class, String.class).input("").output("").build();
        } finally {
            this.value.assureLogOnceOnly(false);
        }
    }
    
    @Override
    protected String getDisplayName() {
        return Messages.getString("Iso8601ToJapanExpression.DisplayName");//$NON-NLS-1$
    }
}
