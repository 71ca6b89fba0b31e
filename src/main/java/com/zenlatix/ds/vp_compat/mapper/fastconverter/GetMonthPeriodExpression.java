/*
 * Computes a whole-number period between two argument dates by passing them, start then end, to
 * DataSpider.getMonthPeriod. getIntValue is the source for the long, float, double and BigDecimal
 * getters, which only widen it, and isNull is true when either argument is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public final class GetMonthPeriodExpression extends NumberResultExpression {
	
	private final IExpression start;
	private final IExpression end;
	
	public GetMonthPeriodExpression(final Context context, final String[] arguments) {
		this.start = Parser.parseExpression(context, arguments[0]);
		this.end = Parser.parseExpression(context, arguments[1]);
		this.initType(2);
	}

	@Override
	public boolean isNull() {
		return this.start.isNull() || this.end.isNull();
	}

	@Override
	public int getIntValue() {
		return DataSpider.getMonthPeriod(this.start.getDateValue(), this.end.getDateValue());
	}

	@Override
	public long getLongValue() {
		return this.getIntValue();
	}

	@Override
	public float getFloatValue() {
		return this.getIntValue();
	}

	@Override
	public double getDoubleValue() {
		return this.getIntValue();
	}

	@Override
	public BigDecimal getBigDecimalValue() {
		return new BigDecimal(this.getIntValue());
	}

}
