/*
 * Converts the string of its one argument with DataSpider.toHiragana, and is null exactly when
 * that argument is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class KatakanaToHiraganaExpression extends StringResultExpression {
    private final IExpression value;

    public KatakanaToHiraganaExpression(Context context, String[] args) {
        this.value = Parser.parseExpression(context, args[0]);
    }

    public boolean isNull() {
        return value.isNull();
    }

    public String getStringValue() {
        return DataSpider.toHiragana(value.getStringValue());
    }
}
