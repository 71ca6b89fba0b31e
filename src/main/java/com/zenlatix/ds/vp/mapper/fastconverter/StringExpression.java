/*
 * Wraps one parsed sub-expression and passes its null state and string value through unchanged,
 * logging the value it hands on. It overrides getStringValue directly, so the getExpressionIO path
 * of StringResultExpression is not used.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class StringExpression extends StringResultExpression {

    private final IExpression value;

    public StringExpression(Context context, String[] arguments) {
        super(context);
        this.value = Parser.parseExpression(context, arguments[0]);
    }

    @Override
    public boolean isNull() {
        boolean isNull = this.value.isNull();
        if (isNull) {
            log(null);
        }
        return isNull;
    }

    @Override
    public String getStringValue() {
        String v = this.value.getStringValue();
        log(v);
        return v;
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("StringExpression.DisplayName"); //$NON-NLS-1$
    }
}
