/*
 * Returns the second within the minute, 0 to 59 through Calendar.SECOND, of an argument date, so
 * 10:45:30 gives 30. getIntValue computes it, the long, float, double and BigDecimal getters widen
 * it, and isNull mirrors the argument expression.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;

public final class GetSecondExpression extends NumberResultExpression {
	
	private final IExpression value;
	
	public GetSecondExpression(final Context context, final String[] arguments) {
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
		return c.get(Calendar.SECOND);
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
