/*
 * Returns the string value of one of two branch expressions depending on a condition. A null or
 * false condition selects the false branch, and a true condition selects the true branch. The
 * condition's isNull and getBooleanValue are wrapped in EvaluatorHolder objects. isNull reads them
 * through evaluateAndGet, while getStringValue reads them through getAndClear. Unless a system
 * property is set, a StringEqualExpression condition is switched to NullOption.UNIQUE.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * if(exp, t, f)
 */
public final class IfExpression extends StringResultExpression {

    /**
     * Boolean.getBoolean reads the system property once, at class initialisation. It is true only
     * when the property equals "true", ignoring case.
     */
    private static final boolean VP_LOGIC_IF_STRING_EQUAL_NULL_OPTION_COMPAT = Boolean.getBoolean("vp.logic.if.string.equal.null.option.compat");
    /* result */
    private final IExpression trueExpression;
    private final IExpression falseExpression;
    /* input */
    private final EvaluatorHolder<Boolean> conditionIsNull;
    private final EvaluatorHolder<Boolean> conditionValue;

    public IfExpression(final Context context, final String[] arguments) {
        super(context);
        final IExpression conditionExpression = Parser.parseExpression(context, arguments[0]);
        this.trueExpression = Parser.parseExpression(context, arguments[1]);
        this.falseExpression = Parser.parseExpression(context, arguments[2]);
        // The method references defer the condition's evaluation to the holders.
        this.conditionIsNull = new EvaluatorHolder<>(conditionExpression::isNull);
        this.conditionValue = new EvaluatorHolder<>(conditionExpression::getBooleanValue);
        // With the property unset or false, a StringEqualExpression condition is given
        // NullOption.UNIQUE here. With the property true, the condition keeps its own option.
        if (!VP_LOGIC_IF_STRING_EQUAL_NULL_OPTION_COMPAT
                && conditionExpression instanceof StringEqualExpression) {
            ((StringEqualExpression) conditionExpression)
                    .setNullOption(NullOption.UNIQUE);
        }
    }

    @Override
    public boolean isNull() {
        final boolean isNull = this.isNullImpl();
        if (isNull) {
            this.log(new Object[] {
                    null
            }, null);
        }
        return isNull;
    }

    private boolean isNullImpl() {
        // A null condition counts as false. For example, a null condition with a null false branch
        // makes this expression null, whatever the true branch holds.
        if (this.conditionIsNull.evaluateAndGet()) {
            return this.falseExpression.isNull();
        } else if (this.conditionValue.evaluateAndGet()) {
            return this.trueExpression.isNull();
        } else {
            return this.falseExpression.isNull();
        }
    }

    @Override
    public String getStringValue() {
        final String value = this.getStringValueImpl();
        // The chosen branch value is logged before it is returned.
        this.log(value);
        return value;
    }

    private String getStringValueImpl() {
        if (this.conditionIsNull.getAndClear()) {
            return this.falseExpression.getStringValue();
        } else if (this.conditionValue.getAndClear()) {
            return this.trueExpression.getStringValue();
        } else {
            return this.falseExpression.getStringValue();
        }
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("IfExpression.DisplayName"); //$NON-NLS-1$
    }

}
