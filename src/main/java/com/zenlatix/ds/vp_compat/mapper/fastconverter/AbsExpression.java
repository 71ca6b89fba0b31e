/*
 * Wraps one parsed sub-expression and returns its absolute value in whichever numeric form the
 * caller asks for, passing nullness straight through from the operand.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public final class AbsExpression
	extends NumberResultExpression
{
	private final IExpression value;


	@SuppressWarnings("unused")
	public AbsExpression(Context context
			, String[] args)
	{
		this.value = Parser.parseExpression(context, args[0]);

		initType(new IExpression[]{this.value});
	}


	public boolean isNull()
	{
		return this.value.isNull();
	}


	public int getIntValue()
	{
		// Math.abs(Integer.MIN_VALUE) stays negative because its magnitude does not fit in an int;
		// Long.MIN_VALUE behaves the same way in the long form.
		return Math.abs(this.value.getIntValue());
	}


	public long getLongValue()
	{
		return Math.abs(this.value.getLongValue());
	}


	public float getFloatValue()
	{
		return Math.abs(this.value.getFloatValue());
	}


	public double getDoubleValue()
	{
		return Math.abs(this.value.getDoubleValue());
	}


	public BigDecimal getBigDecimalValue()
	{
		return this.value.getBigDecimalValue().abs();
	}

}
