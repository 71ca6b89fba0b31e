/*
 * Exception raised for a null operand under the EXCEPTION null option; its message is built from
 * the handler name, with an optional cause.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class CalculationException
	extends ExpressionException
{
	private static final long serialVersionUID = -8496418284849558740L;


	private static String createMessage(String handlerName)
	{
		StringBuilder buff = new StringBuilder("Input data of ");
		// No space is inserted, so "first" yields "Input data of firsthandler is null".
		buff.append(handlerName)
			.append("handler is null");
		return buff.toString();
	}


	public CalculationException(IExpression source, String handlerName
			, Throwable cause)
	{
		super(source, createMessage(handlerName), cause);
	}


	public CalculationException(IExpression source, String handlerName)
	{
		super(source, createMessage(handlerName));
	}

}
