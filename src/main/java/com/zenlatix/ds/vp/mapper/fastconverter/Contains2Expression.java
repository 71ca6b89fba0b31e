/*
 * Tests whether one expression's string value contains another's, reporting null when either input
 * is null. getBooleanValue logs only the searched value, not the substring, and an empty substring
 * always matches, so "abc" with "" gives true.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class Contains2Expression extends BooleanResultExpression {

    private final IExpression value;
    private final IExpression substring;
    
    public Contains2Expression(Context context, String[] arguments) {
        super(context);
        
        this.value = Parser.parseExpression(context, arguments[0]);
        this.substring = Parser.parseExpression(context, arguments[1]);
    }
    
    @Override
    public boolean isNull() {
        boolean isNull = this.value.isNull() || this.substring.isNull();
        if (isNull) {
            this.log(null);
        }
        
        return isNull;
    }
    
    @Override
    public boolean getBooleanValue() {
        String v = this.value.getStringValue();
        boolean result = v.contains(this.substring.getStringValue());
        this.log(new String[] { v }, result);
        return result;
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("Contains2Expression.DisplayName");
    }
    
}
