package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

/**
 *
 * This exception is thrown when a value cannot be converted from a source type to a target type.
 *
 */
public final class CannotConvertException
	extends ExpressionException
{

	private static final long serialVersionUID = -7280436622715179325L;

	/**
	 * This method creates message of {@link Exception}.
	 *
	 * @param sourceType
	 * a type of source value
	 * @param targetType
	 * a type of target value
	 */
	private static String createMessage(int sourceType, int targetType){
		// Both type codes are turned into readable names before being placed in the message.
		final String sourceTypeString = TableDataTypeUtil.toString(sourceType);
		final String targetTypeString = TableDataTypeUtil.toString(targetType);
		// The resource key is spelled "Messsage" with three s; it must match the entry in the
		// message bundle exactly.
		return Messages.getString("CannotConvertException.Messsage", new Object[]{ sourceTypeString, targetTypeString});
	}

	/**
	 * Create exception with IExpression and source type and target type.
	 *
	 * @param expression
	 * an IExpression which performed conversion.
	 * @param sourceType
	 * a type of source value
	 * @param targetType
	 * a type of target value
	 * @param cause
	 * a cause of this exception
	 */
	public CannotConvertException(IExpression expression, int sourceType, int targetType, Throwable cause)
	{
		// The cause is kept so the underlying conversion failure stays visible in the stack trace.
		super(expression, CannotConvertException.createMessage(sourceType, targetType), cause);
	}

	/**
	 * Create exception with IExpression and source type and target type.
	 *
	 * @param expression
	 * @param sourceType
	 * @param targetType
	 */
	public CannotConvertException(IExpression expression, int sourceType, int targetType)
	{
		super(expression, CannotConvertException.createMessage(sourceType, targetType));
	}

}
