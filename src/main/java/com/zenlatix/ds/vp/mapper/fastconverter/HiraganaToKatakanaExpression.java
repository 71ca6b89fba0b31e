/*
 * Converts the string value of its only argument with DataSpider.toKatakana. isNull reflects
 * whether the argument is null and logs a single null input when it is. getExpressionIO records
 * the input and the converted output through SingleInputIOBuilder.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * ひらがなをカタカナに
 */
public final class HiraganaToKatakanaExpression extends StringResultExpression {

    /* input */
    private final IExpression value;

    public HiraganaToKatakanaExpression(final Context context,
                                        final String[] arguments) {
        super(context);
        // Only arguments[0] is read, and any further arguments are ignored.
        this.value = Parser.parseExpression(context, arguments[0
                ]);
    }

    @Override
    public boolean isNull() {
        // The result is null exactly when the argument is null.
        final boolean isNull = this.value.isNull();
        if (isNull) {
            this.log(new Object[] {
                    null
            }, null);
        }
        return isNull;
    }

    @Override
    protected ExpressionIO<String, String> getExpressionIO() {
        final String input = this.value.getStringValue();
        return SingleInputIOBuilder.everything(String.class, String.class)
                .input(input)
                .output(DataSpider.toKatakana(input))
                .build();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("HiraganaToKatakanaExpression.DisplayName"); //$NON-NLS-1$
    }

}
