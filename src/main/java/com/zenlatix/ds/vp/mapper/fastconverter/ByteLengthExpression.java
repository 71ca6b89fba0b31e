/*
 * Counts how many bytes a string takes when encoded in a named character set. The constructor
 * parses the first argument into an expression and keeps the second argument as the charset name.
 * isNull passes on the operand's null state, and getIntExpressionIO encodes the string and
 * packages input and count. getBigDecimalValue reuses that count through getIntValue.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

/**
 * 
 * This class is implementation of BYTE_LENGTH expression.
 * BYTE_LENGTH is defined using following syntax.
 * BYTE_LENGTH {string,charset}
 * 
 * @see StrLenExpression
 * 
 */
public final class ByteLengthExpression
	extends NumberResultExpression
{
	private final IExpression value;
	private final String charSet;

	public ByteLengthExpression(Context context, String[] arguments)
	{
		super(context);
		this.value = Parser.parseExpression(context, arguments[0]);
		this.charSet = arguments[1];
	}

	public int getType()
	{
		return 2;
	}

	public boolean isNull()
	{
		final boolean isNull = this.value.isNull();
		if(isNull){
			log(new Object[]{null}, null);
		}
		return isNull;
	}

	protected ExpressionIO<String, Integer> getIntExpressionIO()
	{
		try{
			// get input value
			final String input = this.value.getStringValue();
			// calculate length
			final int output = input.getBytes(this.charSet).length;
			return SingleInputIOBuilder.everything(String.class, Integer.class).input(input).output(output).build();
		}catch(UnsupportedEncodingException uee){
			throw new IllegalArgumentException(this.charSet + " is invalid encoding", uee);
		}
	}

	public BigDecimal getBigDecimalValue()
	{
		return new BigDecimal(this.getIntValue());
	}

	protected String getDisplayName()
	{
		return Messages.getString("ByteLengthExpression.DisplayName");
	}
}
