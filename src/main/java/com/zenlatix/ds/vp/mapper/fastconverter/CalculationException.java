package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 *
 * This exception is thrown when a calculation of an expression fails.
 *
 */
public final class CalculationException
	extends ExpressionException
{
	private static final long serialVersionUID = -8496418284849558740L;

	/**
	 * Create message for this exception.
	 *
	 * @param handler the name of handler
	 * @return message for conversion exception
	 */
	private static String createMessage(String handler){
		// No space is put before "handler", so a name "X" yields "Input data of Xhandler is null".
		return "Input data of " + handler + "handler is null";
	}

	/**
	 * Create exception with IExpression and cause.
	 *
	 * @param expression
	 * an IExpression which performed conversion.
	 * @param handler
	 * a name of Handler
	 * @param cause
	 * a cause of this exception
	 */
	public CalculationException(IExpression expression, String handler, Throwable cause)
	{
		// The message always claims null input, whatever the cause actually was.
		super(expression, CalculationException.createMessage(handler), cause);
	}

	/**
	 * Create exception with IExpression.
	 *
	 * @param expression
	 * an IExpression which performed conversion.
	 * @param handler
	 * a name of Handler
	 */
	public CalculationException(IExpression expression, String handler)
	{
		super(expression, CalculationException.createMessage(handler));
	}

	/**
	 * Create exception with IExpression and message.
	 *
	 * @param expression
	 * an IExpression which performed conversion.
	 * @param handler
	 * a name of Handler
	 * @param message
	 * a message of this exception
	 */
	public CalculationException(IExpression expression, String handler, String message)
	{
		// The handler name is ignored here; only the given message is used.
		super(expression, message);
	}

}
