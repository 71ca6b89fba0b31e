/*
 * Shifts the date from the first operand by a whole number of days taken from the second operand.
 * isNull reports null when either operand is null, and then the second operand is not asked.
 * getExpressionIO does the calendar arithmetic and returns both inputs with the result.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 *
 * This class calculate Date .
 * Date + dayOfMonth
 *
 */
public class CalcDateExpression extends DateResultExpression
{
	private final IExpression left;
	private final IExpression right;

	public CalcDateExpression(Context context, String[] arguments)
	{
		super(context);
		this.left = Parser.parseExpression(context, arguments[0]);
		this.right = Parser.parseExpression(context, arguments[1]);
	}

	@Override
	public boolean isNull()
	{
		final boolean isNull = this.left.isNull() || this.right.isNull();
		if(isNull){
			this.log(null);
		}
		return isNull;
	}


	@Override
	protected ExpressionIO<?, Date> getExpressionIO()
	{
		final DoubleInputsIOBuilder<Object, Date> builder = DoubleInputsIOBuilder.everything(Object.class,Date.class);
		// get input value
		final Date inputDate = this.left.getDateValue() ;
		final BigDecimal inputDayOfMonth = this.right.getBigDecimalValue();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(inputDate);
		// intValue drops any fraction, so 2.9 adds 2 days and -1.5 subtracts 1. Calendar rolls
		// over month ends, so day 31 plus 1 day gives day 1 of the next month.
		calendar.add(Calendar.DATE, inputDayOfMonth.intValue());
		// calculate
		final Date output = calendar.getTime();
		return builder.left(inputDate).right(inputDayOfMonth).output(output).build();
 	}

	protected String getDisplayName()
	{
		return Messages.getString("CalcDateExpression.DisplayName");
	}
}
