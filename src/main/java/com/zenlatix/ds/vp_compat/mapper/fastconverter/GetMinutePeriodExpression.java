/*
 * Computes a period between two argument dates by passing them, start then end, to
 * DataSpider.getMinutePeriod, which returns a long. getLongValue feeds every other getter, and
 * isNull is true when either argument is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public final class GetMinutePeriodExpression extends NumberResultExpression {
	
	private final IExpression start;
	private final IExpression end;
	
	public GetMinutePeriodExpression(final Context context, final String[] arguments) {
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
		return DataSpider.getMinutePeriod(this.start.getDateValue(), this.end.getDateValue());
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
