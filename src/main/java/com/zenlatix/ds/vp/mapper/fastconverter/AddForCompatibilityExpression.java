/*
 * Combines two string operands: when both parse as BigDecimal the result is their sum as a string,
 * otherwise the strings are concatenated. The result is null whenever either operand is null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * {@link AddExpression} との互換性を実現する IExpression クラスです。
 *
 */
public final class AddForCompatibilityExpression extends StringResultExpression {
    private final IExpression left;
    private final IExpression right;

    public AddForCompatibilityExpression(Context context, String[] arguments) {
        super(context);
        left = Parser.parseExpression(context, arguments[0]);
        right = Parser.parseExpression(context, arguments[1]);
    }

    @Override
    public boolean isNull() {
        return left.isNull() || right.isNull();
    }

    @Override
    public String getStringValue() {
        String leftValue = left.getStringValue();
        String rightValue = right.getStringValue();
        
        try {
            // For example, "1.5" and "2" give "3.5", while "1" and "a" fail to parse and give
            // "1a".
            BigDecimal leftDecimal = new BigDecimal(leftValue);
            BigDecimal rightDecimal = new BigDecimal(rightValue);
            return leftDecimal.add(rightDecimal).toString();
        } catch (NumberFormatException e) {
            return leftValue.concat(rightValue);
        }
    }
}
