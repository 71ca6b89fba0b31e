/*
 * Returns a copy of the first argument's date with the month set to the second argument, counted
 * from 1. The day of the month and the time of day are kept.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * SetMonth 関数の式クラス
 */
public final class SetMonthExpression extends DateResultExpression {

	private final IExpression date;
	private final IExpression month;

	/**
	 * コンストラクタ。
	 */
	public SetMonthExpression(Context context, String[] arguments) {
		super(context);
		date = Parser.parseExpression(context, arguments[0]);
		month = Parser.parseExpression(context, arguments[1]);
	}

	@Override
	protected ExpressionIO<?, Date> getExpressionIO() {
		DoubleInputsIOBuilder<Object, Date> builder = DoubleInputsIOBuilder
				.everything(Object.class, Date.class);
		Date inputDate = date.getDateValue();
		BigDecimal inputMonth = month.getBigDecimalValue();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(inputDate);
		// Calendar.MONTH is zero-based, so the 1-based argument is lowered by one, and 3 becomes
		// index 2, March. The lenient calendar rolls overflow: 13 gives January of the next year,
		// and setting April on the 31st gives 1 May.
		calendar.set(Calendar.MONTH, inputMonth.intValue() - 1);
		Date output = calendar.getTime();
		return builder.left(inputDate).right(inputMonth).output(output).build();
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("SetMonthExpression.DisplayName");
	}

	@Override
	public boolean isNull() {
		// A null in either argument makes the whole result null, and that is logged.
		boolean isNull = date.isNull() || month.isNull();
		if (isNull) {
			log((Object[]) null);
		}
		return isNull;
	}
}
