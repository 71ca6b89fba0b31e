/*
 * Returns a copy of the first argument's date with the year set to the second argument. Month, day
 * and time are kept.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * SetYear 関数の式クラス
 */
public final class SetYearExpression extends DateResultExpression {

	private final IExpression date;
	private final IExpression year;

	/**
	 * コンストラクタ。
	 */
	public SetYearExpression(Context context, String[] arguments) {
		super(context);
		date = Parser.parseExpression(context, arguments[0]);
		year = Parser.parseExpression(context, arguments[1]);
	}

	@Override
	protected ExpressionIO<?, Date> getExpressionIO() {
		DoubleInputsIOBuilder<Object, Date> builder = DoubleInputsIOBuilder
				.everything(Object.class, Date.class);
		Date inputDate = date.getDateValue();
		BigDecimal inputYear = year.getBigDecimalValue();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(inputDate);
		// A fraction in the year is truncated. The lenient calendar turns 29 February set into a
		// non-leap year into 1 March.
		calendar.set(Calendar.YEAR, inputYear.intValue());
		Date output = calendar.getTime();
		return builder.left(inputDate).right(inputYear).output(output).build();
	}

	@Override
	public boolean isNull() {
		// A null in either argument makes the whole result null, and that is logged.
		boolean isNull = date.isNull() || year.isNull();
		if (isNull) {
			log((Object[]) null);
		}
		return isNull;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("SetYearExpression.DisplayName");
	}
}
