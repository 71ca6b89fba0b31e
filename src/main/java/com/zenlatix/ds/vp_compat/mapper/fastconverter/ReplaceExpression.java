/*
 * String expression that applies DataSpider.replace to one sub-expression's string, with pattern
 * and replacement taken from the second and third arguments; it is null exactly when its operand
 * is.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class ReplaceExpression extends StringResultExpression {

    private final IExpression value;
    private final String pattern;
    private final String replacement;

    public ReplaceExpression(Context context, String[] info) {
        this.value = Parser.parseExpression(context, info[0]);
        // These arguments are kept as raw text and not parsed as expressions, so they act as
        // constants.
        this.pattern = info[1];
        this.replacement = info[2];

    }

    public boolean isNull() {
        return this.value.isNull();
    }

    public String getStringValue() {
        return DataSpider.replace(this.value.getStringValue(), this.pattern,
                                  this.replacement);
    }
}
