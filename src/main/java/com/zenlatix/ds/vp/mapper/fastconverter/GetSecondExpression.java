/*
 * Numeric expression that parses one argument, reads it as a date and returns the calendar's
 * SECOND field as a BigDecimal, with the date kept as the recorded input.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * 날짜와 시간에서 초를 반환한다
 */
public final class GetSecondExpression extends NumberResultExpression {
	private final IExpression value;

	public GetSecondExpression(final Context context, final String[] arguments) {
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
		// Calendar.getInstance uses the default time zone and locale. The SECOND field ranges from
		// 0 to 59, so a time ending in :42 gives 42.
		final Calendar cal = Calendar.getInstance();
		cal.setTime(var);
		return SingleInputIOBuilder.everything(Date.class, BigDecimal.class)
				.input(var).output(new BigDecimal(cal.get(Calendar.SECOND)))
				.build();
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("GetSecondExpression.DisplayName"); //$NON-NLS-1$
	}
}
