/*
 * Expression that passes another expression's string value, together with four option strings and
 * a middle-dot flag, to the toHankaku helper and returns its result.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class ZenkakuToHankakuExpression extends StringResultExpression {

    private final IExpression value;
    private final String kanaOption;
    private final String alphabetOption;
    private final String numberOption;
    private final String markOption;
    private final String middleDotTransformEnabled;

    /**
     * Needs at least five arguments: the first is parsed as the inner expression, the next four
     * are kept verbatim, and a missing sixth defaults to "false".
     */
    public ZenkakuToHankakuExpression(Context context, String[] arguments) {
        super(context);
        this.value = Parser.parseExpression(context, arguments[0]);
        this.kanaOption = arguments[1];
        this.alphabetOption = arguments[2];
        this.numberOption = arguments[3];
        this.markOption = arguments[4];
        if (arguments.length >= 6) {
            this.middleDotTransformEnabled = arguments[5];
        } else {
            this.middleDotTransformEnabled = Boolean.toString(false);
        }
    }

    /**
     * A null inner value is logged with no output before being reported.
     */
    public boolean isNull() {
        boolean isNull = value.isNull();
        if (isNull) {
            log(new Object[] { null }, null);
        }
        return isNull;
    }

    @Override
    protected ExpressionIO<String, String> getExpressionIO() {
        String input = value.getStringValue();
        String output = DataSpider.toHankaku(input, kanaOption, alphabetOption, numberOption, markOption, middleDotTransformEnabled);
        return SingleInputIOBuilder.everything(String.class, String.class).input(input).output(output).build();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("ZenkakuToHankakuExpression.DisplayName");
    }

}
