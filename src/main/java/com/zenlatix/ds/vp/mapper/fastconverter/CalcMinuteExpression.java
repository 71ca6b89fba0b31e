/*
 * Shifts the date from the first operand by a whole number of minutes taken from the second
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
 * Date + minute
 *
 */
public class CalcMinuteExpression extends DateResultExpression
{
	private final IExpression left;
	private final IExpression right;

	public CalcMinuteExpression(Context context, String[] arguments)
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
		final BigDecimal inputMinute = this.right.getBigDecimalValue();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(inputDate);
		// intValue drops any fraction, so 15.8 adds 15 minutes. Larger fields roll over, so 10:50
		// plus 15 gives 11:05, and a negative count moves the time back.
		calendar.add(Calendar.MINUTE, inputMinute.intValue());
		// calculate
		final Date output = calendar.getTime();
		return builder.left(inputDate).right(inputMinute).output(output).build();
 	}

	protected String getDisplayName()
	{
		return Messages.getString("CalcMinuteExpression.DisplayName");
	}
}
