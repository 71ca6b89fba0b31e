/*
 * Wraps an expression already registered with the context's expression manager under the name
 * given as the first argument, rather than parsing new text. Its type is copied from that
 * expression at construction, and isNull and each numeric getter delegate to it unchanged.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public final class GetNumberExpression extends NumberResultExpression {
	
	private final IExpression expression;
	
	public GetNumberExpression(final Context context, final String[] arguments) {
		this.expression = context.getExpressionManager().getExpression(arguments[0]);
		this.initType(this.expression.getType());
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
	public long getLongValue() {
		return this.expression.getLongValue();
	}

	@Override
	public float getFloatValue() {
		return this.expression.getFloatValue();
	}

	@Override
	public double getDoubleValue() {
		return this.expression.getDoubleValue();
	}

	@Override
	public BigDecimal getBigDecimalValue() {
		return this.expression.getBigDecimalValue();
	}

}
