/*
 * Computes a period between two argument dates by passing them, start then end, to
 * DataSpider.getHourPeriod, which returns a long. getLongValue is the source for every other
 * getter, and isNull is true when either argument is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public final class GetHourPeriodExpression extends NumberResultExpression {
	
	private final IExpression start;
	private final IExpression end;
	
	public GetHourPeriodExpression(final Context context, final String[] arguments) {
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
		// The cast keeps only the low 32 bits, so a period beyond the int range wraps instead of
		// failing.
		return (int) this.getLongValue();
	}

	@Override
	public long getLongValue() {
		return DataSpider.getHourPeriod(this.start.getDateValue(), this.end.getDateValue());
	}

	@Override
	public float getFloatValue() {
		return this.getLongValue();
	}

	@Override
	public double getDoubleValue() {
		return this.getLongValue();
	}

	@Override
	public BigDecimal getBigDecimalValue() {
		return BigDecimal.valueOf(this.getLongValue());
	}

}
