/*
 * Returns the day of the year, 1 to 366, of an argument date through Calendar.DAY_OF_YEAR in the
 * default time zone, so February 1 gives 32. getIntValue computes it, the other numeric getters
 * widen it, and isNull mirrors the argument expression.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;

public final class GetDayOfYearExpression extends NumberResultExpression {
	
	private final IExpression value;
	
	public GetDayOfYearExpression(final Context context, final String[] arguments) {
		this.value = Parser.parseExpression(context, arguments[0]);
		this.initType(2);
	}

	@Override
	public boolean isNull() {
		return this.value.isNull();
	}

	@Override
	public int getIntValue() {
		Calendar c = Calendar.getInstance();
		c.setTime(this.value.getDateValue());
		return c.get(Calendar.DAY_OF_YEAR);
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
