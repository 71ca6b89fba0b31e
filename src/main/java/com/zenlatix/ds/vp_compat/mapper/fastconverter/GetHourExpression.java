/*
 * Returns the hour of the day, 0 to 23 through Calendar.HOUR_OF_DAY, of an argument date in the
 * default time zone, so 3 PM gives 15. getIntValue computes it, the long, float, double and
 * BigDecimal getters widen it, and isNull mirrors the argument.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;

public final class GetHourExpression extends NumberResultExpression {
	
	private final IExpression value;
	
	public GetHourExpression(final Context context, final String[] arguments) {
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
		return c.get(Calendar.HOUR_OF_DAY);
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
