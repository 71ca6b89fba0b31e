/*
 * Returns DataSpider.toKatakana of the operand's text; isNull mirrors the operand.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class HiraganaToKatakanaExpression extends StringResultExpression {
    private final IExpression value;

    public HiraganaToKatakanaExpression(Context context, String[] arguments) {
        this.value = Parser.parseExpression(context, arguments[0]);
    }

    @Override
    public boolean isNull() {
        return value.isNull();
    }

    @Override
    public String getStringValue() {
        return DataSpider.toKatakana(value.getStringValue());
    }
}
