/*
 * Tests whether an expression's string value contains a fixed substring, taken literally from the
 * second argument, with an optional NullOption as the third argument and COMPAT otherwise. isNull
 * decides whether a null input makes the result null or throws. getExpressionIO handles the
 * null-input cases for CONVERT and UNIQUE before the plain contains test.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class ContainsExpression extends BooleanResultExpression {

    private final IExpression value;
    private final String substring;
    private NullOption nullOption;
    
    public ContainsExpression(Context context, String[] arguments) {
        super(context);
        
        this.value = Parser.parseExpression(context, arguments[0]);
        this.substring = arguments[1];
        if (arguments.length == 3) {
            this.nullOption = NullOption.valueOf(arguments[2]);
        } else {
            this.nullOption = NullOption.COMPAT;
        }
    }
    
    @Override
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
        default:
            boolean isNull = this.value.isNull();
            if (isNull) {
                this.log(null);
            }
            
            return isNull;
        }
    }
    
    @Override
    public ExpressionIO<String, Boolean> getExpressionIO() {
        switch (this.nullOption) {
        case CONVERT:
            // CONVERT treats a null value as the empty string, so the result is true only when the
            // substring is empty.
            if (this.value.isNull()) {
                return SingleInputIOBuilder.everything(String.class, Boolean.class)
                        .output(this.substring.isEmpty()).build();
            }
            
            break;
        case UNIQUE:
            // UNIQUE treats a null value as matching nothing, not even an empty substring.
            if (this.value.isNull()) {
                return SingleInputIOBuilder.everything(String.class, Boolean.class)
                        .output(false).build();
            }

            break;
        default:
            break;
        }
        
        // EXCEPTION and COMPAT reach this without a null check, relying on isNull having thrown or
        // reported null first.
        String v = this.value.getStringValue();
        return SingleInputIOBuilder.everything(String.class, Boolean.class)
                .input(v).output(v.contains(this.substring)).build();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("ContainsExpression.DisplayName");
    }
    
}
