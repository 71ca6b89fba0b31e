/*
 * Returns a copy of the first argument's date with the minute set to the second argument. The
 * hour, seconds and milliseconds are kept.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * SetMinute 関数の式クラス
 */
public final class SetMinuteExpression extends DateResultExpression {

	private final IExpression date;
	private final IExpression minute;

	/**
	 * コンストラクタ。
	 */
	public SetMinuteExpression(Context context, String[] arguments) {
		super(context);
		date = Parser.parseExpression(context, arguments[0]);
		minute = Parser.parseExpression(context, arguments[1]);
	}

	@Override
	protected ExpressionIO<?, Date> getExpressionIO() {
		DoubleInputsIOBuilder<Object, Date> builder = DoubleInputsIOBuilder
				.everything(Object.class, Date.class);
		Date inputDate = date.getDateValue();
		BigDecimal inputMinute = minute.getBigDecimalValue();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(inputDate);
		// MINUTE expects 0 to 59. The lenient calendar carries overflow into the hour, so 75 gives
		// minute 15 of the next hour and -1 gives minute 59 of the previous hour. A fraction is
		// truncated.
		calendar.set(Calendar.MINUTE, inputMinute.intValue());
		Date output = calendar.getTime();
		return builder.left(inputDate).right(inputMinute).output(output).build();
	}

	@Override
	public boolean isNull() {
		// A null in either argument makes the whole result null, and that is logged.
		boolean isNull = date.isNull() || minute.isNull();
		if (isNull) {
			log((Object[]) null);
		}
		return isNull;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("SetMinuteExpression.DisplayName");
	}
}
