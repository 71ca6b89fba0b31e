/*
 * Returns the month, 1 to 12, of an argument date read through a Calendar in the default time
 * zone. getIntValue computes it, the other numeric getters widen that int, and isNull mirrors the
 * argument expression.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;

public final class GetMonthExpression extends NumberResultExpression {
	
	private final IExpression value;
	
	public GetMonthExpression(final Context context, final String[] arguments) {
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
		// Calendar.MONTH counts from 0, so adding 1 turns March, stored as 2, into 3.
		return c.get(Calendar.MONTH) + 1;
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
