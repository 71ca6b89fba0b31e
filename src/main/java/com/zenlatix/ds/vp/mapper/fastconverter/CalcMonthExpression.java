/*
 * Shifts the date from the first operand by a whole number of months taken from the second
 * operand. isNull reports null when either operand is null, and then the second operand is not
 * asked. getExpressionIO does the calendar arithmetic and returns both inputs with the result.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 *
 * This class calculate Date .
 * Date + month
 *
 */
public class CalcMonthExpression extends DateResultExpression
{
	private final IExpression left;
	private final IExpression right;

	public CalcMonthExpression(Context context, String[] arguments)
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
		final BigDecimal inputMonth = this.right.getBigDecimalValue();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(inputDate);
		// intValue drops any fraction. Calendar pins the day to the last valid one, so day 31 plus
		// 1 month into a 30-day month gives day 30, not day 1 of the month after.
		calendar.add(Calendar.MONTH, inputMonth.intValue());
		// calculate
		final Date output = calendar.getTime();
		return builder.left(inputDate).right(inputMonth).output(output).build();
 	}

	protected String getDisplayName()
	{
		return Messages.getString("CalcMonthExpression.DisplayName");
	}
}
