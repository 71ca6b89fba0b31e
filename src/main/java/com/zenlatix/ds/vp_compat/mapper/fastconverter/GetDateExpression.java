/*
 * Returns the day of the month, 1 to 31, of the date from a parsed argument expression, read
 * through a Calendar in the default time zone. getIntValue does the work, the long, float, double
 * and BigDecimal getters widen its result, and isNull follows the argument.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;

public final class GetDateExpression extends NumberResultExpression {
	
	private final IExpression value;
	
	public GetDateExpression(final Context context, final String[] arguments) {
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
		return c.get(Calendar.DATE);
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
