/*
 * Converts the text of a wrapped expression with DataSpider.toHiragana and records input and
 * output for logging. Null-ness follows the wrapped expression, and a null input is logged when it
 * occurs.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * カタカナを平仮名へ変換する数式
 */
public final class KatakanaToHiraganaExpression extends StringResultExpression {
    private final IExpression value;
    
    public KatakanaToHiraganaExpression(Context context, String[] opts) {
        super(context);
        this.value = Parser.parseExpression(context, opts[0]);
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
    protected ExpressionIO<String, String> getExpressionIO() {
        // The input is read once, and that same string is both logged and converted.
        String input = this.value.getStringValue();
        return SingleInputIOBuilder.everything(String.class, String.class).input(input).output(DataSpider.toHiragana(input)).build();
    }
    
    @Override
    protected String getDisplayName() {
        return Messages.getString("KatakanaToHiraganaExpression.DisplayName");//$NON-NLS-1$
    }
}
