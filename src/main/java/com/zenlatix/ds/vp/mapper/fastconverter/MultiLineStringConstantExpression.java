/*
 * Returns a fixed string taken from the first argument, or the empty string when no argument is
 * given. It never reports null, and each read is logged.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class MultiLineStringConstantExpression extends StringResultExpression {
    private String value;

    public MultiLineStringConstantExpression(Context context, String[] arguments) {
        super(context);
        if (0 < arguments.length) {
            this.value = arguments[0];
        } else {
            this.value = "";
        }
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public String getStringValue() {
        log(this.value);
        return this.value;
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("MultiLineStringConstantExpression.DisplayName"); //$NON-NLS-1$
    }
}
