/*
 * Negates a boolean operand parsed from the first term. An optional second term names the
 * NullOption, which is COMPAT when absent and decides how a null operand is reported.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class NotExpression extends BooleanResultExpression {

    private final IExpression value;
    private NullOption nullOption;
    
    public NotExpression(Context context, String[] terms) {
        this.value = Parser.parseExpression(context, terms[0]);
        if (terms.length == 2) {
            this.nullOption = NullOption.valueOf(terms[1]);
        } else {
            this.nullOption = NullOption.COMPAT;
        }
    }
    
    /**
     * CONVERT never reports null, EXCEPTION throws CalculationException instead of reporting null,
     * and the other modes pass the operand's null state through.
     */
    public boolean isNull() {
        switch (nullOption) {
        case CONVERT:
            return false;
        case EXCEPTION:
            if (value.isNull()) {
                throw new CalculationException(this, "value");
            }
            return false;
        case UNIQUE:
        case EXCLUDE:
        case COMPAT:
        default:
            return value.isNull();
        }
    }

    public boolean getBooleanValue() {
        switch (nullOption) {
        case CONVERT:
            // Under CONVERT a null operand counts as false, so its negation is true.
            if (value.isNull()) {
                return true;
            } else {
                break;
            }
        case UNIQUE:
        case EXCLUDE:
        case EXCEPTION:   
        case COMPAT:
        default:
            break;
        }

        return !value.getBooleanValue();
    }

}
