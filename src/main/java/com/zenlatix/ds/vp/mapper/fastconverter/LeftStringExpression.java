/*
 * Takes a given number of characters from the left of the wrapped expression's text through
 * SurrogatePairUtil.left, and records input and output for logging. Null-ness follows the wrapped
 * expression.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * 文字列を文字数指定で左から切り取る数式
 */
public final class LeftStringExpression extends StringResultExpression {
    private final IExpression value;

    private final int length;

    public LeftStringExpression(Context context, String[] opts) {
        super(context);
        this.value = Parser.parseExpression(context, opts[0]);
        // A non-numeric option fails here, at construction, with NumberFormatException. The count
        // goes to the helper unchanged.
        this.length = Integer.parseInt(opts[1]);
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
        String input = this.value.getStringValue();
        String output = SurrogatePairUtil.left(input, length);
        return SingleInputIOBuilder.everything(String.class, String.class).input(input).output(output).build();
    }
    
    @Override
    protected String getDisplayName() {
        return Messages.getString("LeftStringExpression.DisplayName");//$NON-NLS-1$
    }
}
