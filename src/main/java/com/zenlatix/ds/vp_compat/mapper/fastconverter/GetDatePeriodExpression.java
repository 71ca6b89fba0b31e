/*
 * Computes a whole-number period between two dates, each from a parsed argument expression, by
 * passing them to DataSpider.getDatePeriod in start, end order. The result is null when either
 * argument is null, and every numeric getter other than getIntValue widens the int that
 * getIntValue returns.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public final class GetDatePeriodExpression extends NumberResultExpression {
	
	private final IExpression start;
	private final IExpression end;
	
	public GetDatePeriodExpression(final Context context, final String[] arguments) {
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
		return DataSpider.getDatePeriod(this.start.getDateValue(), this.end.getDateValue());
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
