/*
 * Returns the wrapped expression's text from a 1-based start position onward through
 * SurrogatePairUtil.leftStringAfter, and records input and output. Null-ness follows the wrapped
 * expression.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * 文字列を指定した位置の文字から右へ切り取る数式
 */
public final class LeftStringAfterExpression extends StringResultExpression {
    private final IExpression value;

    private final int start;

    public LeftStringAfterExpression(Context context, String[] opts) {
        super(context);
        this.value = Parser.parseExpression(context, opts[0]);
        // The option is 1-based and is stored 0-based, so "3" becomes 2 before it reaches the
        // helper.
        this.start = Integer.parseInt(opts[1]) - 1;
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
        String output = SurrogatePairUtil.leftStringAfter(input, start);
        return SingleInputIOBuilder.everything(String.class, String.class).input(input).output(output).build();
    }
    
    @Override
    protected String getDisplayName() {
        return Messages.getString("LeftStringAfterExpression.DisplayName");//$NON-NLS-1$
    }
}
