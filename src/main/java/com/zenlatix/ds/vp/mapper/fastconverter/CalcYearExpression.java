/*
 * Shifts the date from the first operand by a whole number of years taken from the second operand.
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
 * Date + year
 *
 */
public class CalcYearExpression extends DateResultExpression
{
	private final IExpression left;
	private final IExpression right;

	public CalcYearExpression(Context context, String[] arguments)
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
		final BigDecimal inputYear = this.right.getBigDecimalValue();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(inputDate);
		// intValue drops any fraction. Calendar pins the day in a non-leap year, so February 29
		// plus 1 year gives February 28.
		calendar.add(Calendar.YEAR, inputYear.intValue());
		// calculate
		final Date output = calendar.getTime();
		return builder.left(inputDate).right(inputYear).output(output).build();
 	}

	protected String getDisplayName()
	{
		return Messages.getString("CalcYearExpression.DisplayName");
	}
}
