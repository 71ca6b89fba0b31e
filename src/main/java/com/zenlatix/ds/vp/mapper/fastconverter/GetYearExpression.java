/*
 * Numeric expression that parses one argument, reads it as a date and returns the YEAR field of a
 * Calendar set to that date as a BigDecimal, with the date recorded as input.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * 날짜와 시간에서 년을 반환한다
 */
public final class GetYearExpression extends NumberResultExpression {
	private final IExpression value;

	public GetYearExpression(final Context context, final String[] arguments) {
		super(context);
		this.value = Parser.parseExpression(context, arguments[0]);
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public boolean isNull() {
		final boolean result = this.value.isNull();
		if (result) {
			this.log(new Object[] { null }, null);
		}
		return result;
	}

	@Override
	public int getIntValue() {
		return this.getBigDecimalValue().intValue();
	}

	@Override
	protected ExpressionIO<Date, BigDecimal> getDecimalExpressionIO() {
		final Date var = this.value.getDateValue();
		// The year comes from a calendar in the default time zone, so an instant near midnight at
		// a year's end can fall in different years in different zones.
		final Calendar cal = Calendar.getInstance();
		cal.setTime(var);
		return SingleInputIOBuilder.everything(Date.class, BigDecimal.class)
				.input(var).output(new BigDecimal(cal.get(Calendar.YEAR)))
				.build();
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("GetYearExpression.DisplayName"); //$NON-NLS-1$
	}
}
