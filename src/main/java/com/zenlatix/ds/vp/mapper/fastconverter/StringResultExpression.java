/*
 * Base for expressions whose result is a string. It fixes getType() at 9 and turns a subclass's
 * ExpressionIO into the returned value, logging the inputs and output through that IO object.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

abstract class StringResultExpression extends StringContentExpression {

    protected StringResultExpression(Context context) {
        super(context);
    }

    @Override
    public final int getType() {
        return 9;
    }

    @Override
    public String getStringValue() {
        ExpressionIO<?, String> expressionIO = getExpressionIO();
        String result = expressionIO.getOutput();
        expressionIO.log(this);
        return result;
    }

    /**
     * Subclasses either supply this or override getStringValue themselves; if they do neither,
     * every read throws.
     */
    protected ExpressionIO<?, String> getExpressionIO() {
        throw new UnsupportedOperationException(
                "Either getExpressionIO() or getStringValue() must be overridden.");
    }
}
