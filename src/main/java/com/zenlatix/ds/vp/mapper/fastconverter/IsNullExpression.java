/*
 * Reports whether its argument expression is null. It overrides getBooleanValue directly and logs
 * that boolean outcome.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public class IsNullExpression extends BooleanResultExpression {

    /* input */
    private final IExpression value;


    public IsNullExpression(final Context context,
            final String[] arguments) {
        super(context);
        this.value = Parser.parseExpression(context, arguments[0]);
    }

    @Override
    public boolean isNull() {
        // The test itself always has a value, so a caller checking isNull always moves on to
        // getBooleanValue.
        return false;
    }

    @Override
    public boolean getBooleanValue() {
        // A null argument gives true, and that outcome is what gets logged.
        final boolean isNull = this.value.isNull();
        this.log(Boolean.valueOf(isNull));
        return isNull;
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("IsNullExpression.DisplayName"); //$NON-NLS-1$
    }

}
