/*
 * Returns a copy of the first argument's date with the hour of day set to the second argument.
 * Minutes, seconds and milliseconds are kept.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * SetHour 関数の式クラス
 */
public final class SetHourExpression extends DateResultExpression {

	private final IExpression date;
	private final IExpression hour;

	/**
	 * コンストラクタ。
	 */
	public SetHourExpression(Context context, String[] arguments) {
		super(context);
		date = Parser.parseExpression(context, arguments[0]);
		hour = Parser.parseExpression(context, arguments[1]);
	}

	@Override
	protected ExpressionIO<?, Date> getExpressionIO() {
		DoubleInputsIOBuilder<Object, Date> builder = DoubleInputsIOBuilder
				.everything(Object.class, Date.class);
		Date inputDate = date.getDateValue();
		BigDecimal inputHour = hour.getBigDecimalValue();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(inputDate);
		// HOUR_OF_DAY expects 0 to 23. The lenient calendar moves 24 to midnight of the next day
		// and -1 to 23:00 of the previous day. A fraction is truncated, so 9.7 gives 9.
		calendar.set(Calendar.HOUR_OF_DAY, inputHour.intValue());
		Date output = calendar.getTime();
		return builder.left(inputDate).right(inputHour).output(output).build();
	}

	@Override
	public boolean isNull() {
		// A null in either argument makes the whole result null, and that is logged.
		boolean isNull = date.isNull() || hour.isNull();
		if (isNull) {
			log((Object[]) null);
		}
		return isNull;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("SetHourExpression.DisplayName");
	}
}
