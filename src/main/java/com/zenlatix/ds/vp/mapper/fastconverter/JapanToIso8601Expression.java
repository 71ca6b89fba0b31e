/*
 * Parses Japanese-calendar text from a wrapped expression into a Date. It passes the text and
 * seven format options to DataSpider.japanToIso8601AsDate and records input and output in an
 * ExpressionIO. Null-ness follows the wrapped expression.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.Date;

/**
 * 日本暦からISO8601への変換数式
 */
public final class JapanToIso8601Expression extends DateResultExpression {
    private final IExpression value;

    /**
     * The seven option strings keep the order given in opts and are passed to the conversion call
     * as they are.
     */
    private final String yearPrefixType;

    private final String yearType;

    private final String yearPostfixType;

    private final String monthType;

    private final String monthPostfixType;

    private final String dateType;

    private final String datePostfixType;

    public JapanToIso8601Expression(Context context, String[] opts) {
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
    protected ExpressionIO<String, Date> getExpressionIO() {
        SingleInputIOBuilder<String, Date> builder = SingleInputIOBuilder.everything(String.class, Date.class);
        // There is no empty-string shortcut here, unlike the opposite conversion. Whatever text
        // the inner expression returns, including an empty string, goes to the parser.
        String input = this.value.getStringValue();
        Date output = DataSpider.japanToIso8601AsDate(input, yearPrefixType, yearType,
                yearPostfixType, monthType, monthPostfixType, dateType, datePostfixType);
        return builder.input(input).output(output).build();
    }
    
    @Override
    protected String getDisplayName() {
        return Messages.getString("JapanToIso8601Expression.DisplayName");//$NON-NLS-1$
    }
}
