/*
 * Returns a copy of the first argument's date with the day of the month replaced by the second
 * argument. Both inputs and the result are recorded through the two-input builder.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * SetDate 関数の式クラス
 */
public final class SetDateExpression extends DateResultExpression {

	private final IExpression date;
	private final IExpression day;

	/**
	 * コンストラクタ。
	 */
	public SetDateExpression(Context context, String[] arguments) {
		super(context);
		date = Parser.parseExpression(context, arguments[0]);
		day = Parser.parseExpression(context, arguments[1]);
	}

	@Override
	protected ExpressionIO<?, Date> getExpressionIO() {
		DoubleInputsIOBuilder<Object, Date> builder = DoubleInputsIOBuilder
				.everything(Object.class, Date.class);
		Date inputDate = date.getDateValue();
		BigDecimal inputDay = day.getBigDecimalValue();

		// Calendar.getInstance uses the default time zone and a lenient calendar. An out-of-range
		// day rolls over: day 0 gives the last day of the previous month, and day 32 in a 31-day
		// month gives the 1st of the next.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(inputDate);
		// intValue drops any fraction, so 5.9 sets day 5.
		calendar.set(Calendar.DATE, inputDay.intValue());
		Date output = calendar.getTime();
		return builder.left(inputDate).right(inputDay).output(output).build();
	}

	@Override
	public boolean isNull() {
		boolean isNull = date.isNull() || day.isNull();
		if (isNull) {
			log((Object[]) null);
		}
		return isNull;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("SetDateExpression.DisplayName");
	}
}
