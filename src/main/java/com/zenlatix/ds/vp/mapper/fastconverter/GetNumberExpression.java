/*
 * Wraps an expression that is looked up by name in the context's expression manager rather than
 * parsed, and forwards type, null check, int and decimal reads to it unchanged.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * 내부에 있는 수식의 수치값을 반환
 */
public final class GetNumberExpression extends NumberResultExpression {
	private final IExpression expression;

	public GetNumberExpression(final Context context, final String[] arguments) {
		super(context);
		this.expression = context.getExpressionManager().getExpression(arguments[0]);
	}

	@Override
	public int getType() {
		// Reports the wrapped expression's type rather than a fixed code.
		return this.expression.getType();
	}

	@Override
	public boolean isNull() {
		return this.expression.isNull();
	}

	@Override
	public int getIntValue() {
		return this.expression.getIntValue();
	}

	@Override
	public BigDecimal getBigDecimalValue() {
		return this.expression.getBigDecimalValue();
	}
}
