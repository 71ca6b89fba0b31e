/*
 * Tests the text of a nested expression against a pattern. An optional third argument names the
 * NullOption that decides how a null value is treated, and COMPAT applies when it is absent.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * A class for matches expressions
 * 
 * 
 * 
 *
 */
public final class MatchesExpression extends BooleanResultExpression {

    private final IExpression value;
    private final String      pattern;
    private NullOption        nullOption;

    public MatchesExpression(Context context, String[] arguments) {
        this.value = Parser.parseExpression(context, arguments[0]);
        this.pattern = arguments[1];
        if (arguments.length == 3) {
            // valueOf throws IllegalArgumentException for a name that is not a NullOption
            // constant.
            this.nullOption = NullOption.valueOf(arguments[2]);
        } else {
            this.nullOption = NullOption.COMPAT;
        }
    }

    public boolean isNull() {
        switch (this.nullOption) {
        case CONVERT:
        case UNIQUE:
            return false;
        case EXCEPTION:
            if (this.value.isNull()) {
                throw new CalculationException(this, "value");
            }
            return false;
        case COMPAT:
        default:
            return this.value.isNull();
        }
    }

    public boolean getBooleanValue() {
        switch (this.nullOption) {
        case CONVERT:
            if (this.value.isNull()) {
                // Under CONVERT a null value is matched as empty text.
                return DataSpider.matches("", this.pattern);
            }
        // Cases fall through: a non-null value under CONVERT passes this null test and reaches the
        // match below, while a null value under UNIQUE yields false.
        case UNIQUE:
            if (this.value.isNull()) {
                return false;
            }
        case COMPAT:
        case EXCEPTION:
        default:
            return DataSpider.matches(this.value.getStringValue(), this.pattern);
        }
    }

}
