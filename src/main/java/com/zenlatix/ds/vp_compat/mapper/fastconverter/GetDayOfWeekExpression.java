/*
 * Returns the day of the week of an argument date, numbered as Calendar.DAY_OF_WEEK does, with 1
 * for Sunday through 7 for Saturday, in the default time zone. getIntValue computes it, the other
 * numeric getters widen that int, and isNull mirrors the argument expression.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;

public final class GetDayOfWeekExpression extends NumberResultExpression {
	
	private final IExpression value;
	
	public GetDayOfWeekExpression(final Context context, final String[] arguments) {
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
		return c.get(Calendar.DAY_OF_WEEK);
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
