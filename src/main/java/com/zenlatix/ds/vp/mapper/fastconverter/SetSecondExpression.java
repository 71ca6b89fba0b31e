/*
 * Returns a copy of the first argument's date with the seconds set to the second argument. The
 * minute and milliseconds are kept.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * SetSecond 関数の式クラス
 */
public final class SetSecondExpression extends DateResultExpression {

	private final IExpression date;
	private final IExpression second;

	/**
	 * コンストラクタ。
	 */
	public SetSecondExpression(Context context, String[] arguments) {
		super(context);
		date = Parser.parseExpression(context, arguments[0]);
		second = Parser.parseExpression(context, arguments[1]);
	}

	@Override
	protected ExpressionIO<?, Date> getExpressionIO() {
		DoubleInputsIOBuilder<Object, Date> builder = DoubleInputsIOBuilder
				.everything(Object.class, Date.class);
		Date inputDate = date.getDateValue();
		BigDecimal inputSecond = second.getBigDecimalValue();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(inputDate);
		// SECOND expects 0 to 59. The lenient calendar carries overflow, so 60 gives second 0 of
		// the next minute and -1 gives second 59 of the previous minute. A fraction is truncated.
		calendar.set(Calendar.SECOND, inputSecond.intValue());
		Date output = calendar.getTime();
		return builder.left(inputDate).right(inputSecond).output(output)
				.build();
	}

	@Override
	public boolean isNull() {
		// A null in either argument makes the whole result null, and that is logged.
		boolean isNull = date.isNull() || second.isNull();
		if (isNull) {
			log((Object[]) null);
		}
		return isNull;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("SetSecondExpression.DisplayName");
	}
}
