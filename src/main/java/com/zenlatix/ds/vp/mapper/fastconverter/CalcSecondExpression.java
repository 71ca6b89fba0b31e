/*
 * Shifts the date from the first operand by a whole number of seconds taken from the second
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
 * Date + second
 *
 */
public class CalcSecondExpression extends DateResultExpression
{
	private final IExpression left;
	private final IExpression right;

	public CalcSecondExpression(Context context, String[] arguments)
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
		final BigDecimal inputSecond = this.right.getBigDecimalValue();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(inputDate);
		// intValue drops any fraction, so 2.5 adds 2 seconds. Minutes roll over, so 12:00:59 plus
		// 2 gives 12:01:01.
		calendar.add(Calendar.SECOND, inputSecond.intValue());
		// calculate
		final Date output = calendar.getTime();
		return builder.left(inputDate).right(inputSecond).output(output).build();
 	}

	protected String getDisplayName()
	{
		return Messages.getString("CalcSecondExpression.DisplayName");
	}
}
