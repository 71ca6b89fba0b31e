/*
 * Rounds a number toward positive infinity at a chosen number of decimal places, which is zero
 * when the second argument is absent. getDecimalExpressionIO does the rounding and packages input
 * and output. getIntValue takes that rounded decimal and truncates it to an int.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 
 * This class is implementation of CEIL expression.
 * CEIL is defined using following syntax.
 * CEIL {numVal[,scale]}
 * 
 * @see FloorExpression
 * 
 */
public final class CeilingExpression
	extends NumberResultExpression
{
	private final IExpression value;
	private int specifiedScale;

	public CeilingExpression(Context context, String[] arguments)
	{
		super(context);
		this.value = Parser.parseExpression(context, arguments[0]);
		if(arguments.length >= 2){
			// The scale must be a plain integer literal, or parseInt throws NumberFormatException.
			// A negative scale rounds left of the point, so 123 with scale -1 gives 130.
			this.specifiedScale = Integer.parseInt(arguments[1]);
		}else{
			this.specifiedScale = 0;
		}
	}

	public int getType()
	{
		return 6;
	}

	public boolean isNull()
	{
		final boolean isNull = this.value.isNull();
		if(isNull){
			log(new Object []{null}, null);
		}
		return isNull;
	}
	
	@Override
	public int getIntValue()
	{
		// With a positive scale the fraction is cut off here: 1.21 at scale 1 becomes 1.3, then 1.
		return this.getBigDecimalValue().intValue();
	}	
	

	protected ExpressionIO<BigDecimal, BigDecimal> getDecimalExpressionIO()
	{
		// get value
		final BigDecimal input = this.value.getBigDecimalValue();
		// calculate
		BigDecimal output = input.setScale(this.specifiedScale , RoundingMode.CEILING);

		return SingleInputIOBuilder.everything(BigDecimal.class, BigDecimal.class).input(input).output(output).build();
	}

	protected String getDisplayName()
	{
		return Messages.getString("CeilingExpression.DisplayName");
	}
}
