/*
 * Yields the string of one of two sub-expressions, chosen by a boolean condition; args hold the
 * condition, the true branch and the false branch in that order. A null condition is treated like
 * false, so both methods below fall through to the false branch.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class IfExpression extends StringResultExpression {
    private final IExpression conditionExpression;
    private final IExpression trueExpression;
    private final IExpression falseExpression;

    public IfExpression(Context context, String[] args) {
        this.conditionExpression = Parser.parseExpression(context, args[0]);
        this.trueExpression = Parser.parseExpression(context, args[1]);
        this.falseExpression = Parser.parseExpression(context, args[2]);
    }

    /**
     * Uses the same branch choice as getStringValue, so a caller that checks isNull first is told
     * about the branch it will then read; the condition is evaluated again on each call.
     */
    public boolean isNull() {
        return conditionExpression.isNull() ?
                falseExpression.isNull() :
                (conditionExpression.getBooleanValue() ? trueExpression.isNull() :
                        falseExpression.isNull());
    }

    public String getStringValue() {
        return conditionExpression.isNull() ?
                falseExpression.getStringValue() :
                (conditionExpression.getBooleanValue() ? trueExpression.getStringValue() :
                        falseExpression.getStringValue());
    }
}
