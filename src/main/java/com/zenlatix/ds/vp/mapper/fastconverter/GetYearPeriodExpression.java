/*
 * Numeric expression that parses two arguments, reads both as dates and returns
 * DataSpider.getYearPeriod of them wrapped in a BigDecimal, which getIntValue narrows with
 * intValue. In getDecimalExpressionIO the start date is recorded as the left input and the end
 * date as the right input. That method reads the dates without checking for null, so only isNull
 * detects a missing operand.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Date;

/**
 * <P>
 * 시작일에서 종료일까지의 년차를 반환.
 * <P>
 * 첫번째 매개변수 : 시작일<BR>
 * 두번째 매개변수 : 종료일
 */
public final class GetYearPeriodExpression extends NumberResultExpression {
	private final IExpression start;
	private final IExpression end;

	public GetYearPeriodExpression(final Context context, final String[] arguments) {
		super(context);
		this.start = Parser.parseExpression(context, arguments[0]);
		this.end = Parser.parseExpression(context, arguments[1]);
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public boolean isNull() {
		// Because || short-circuits, end is checked only when start is present, and either null
		// triggers one log call.
		final boolean result = this.start.isNull() || this.end.isNull();
		if (result) {
			this.log(null);
		}
		return result;
	}

	@Override
	public int getIntValue() {
		return this.getBigDecimalValue().intValue();
	}

	@Override
	protected ExpressionIO<Date, BigDecimal> getDecimalExpressionIO() {
		final Date startVar = this.start.getDateValue();
		final Date endVar = this.end.getDateValue();
		return DoubleInputsIOBuilder.everything(Date.class, BigDecimal.class)
				.left(startVar).right(endVar).output(
						new BigDecimal(DataSpider.getYearPeriod(startVar,
								endVar))).build();
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("GetYearPeriodExpression.DisplayName"); //$NON-NLS-1$
	}
}
