package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

/**
 *
 * This exception is thrown when a source type cannot be connected to a target type.
 *
 */
public final class CannotConnectException
	extends ExpressionException
{

	private static final long serialVersionUID = 1663975297285962943L;

	/**
	 * This method creates message of {@link Throwable}.
	 *
	 * @param sourceType
	 * a type of source value
	 * @param targetType
	 * a type of target value
	 */
	private static String createMessage(int sourceType, int targetType)
	{
		// Both type codes are turned into readable names so the message shows types, not numbers.
		final String sourceTypeString = TableDataTypeUtil.toString(sourceType);
		final String targetTypeString = TableDataTypeUtil.toString(targetType);
		// The message is localized and takes the source type name first and the target type name
		// second.
		return Messages.getString("CannotConnectException.Message", new Object[]{sourceTypeString, targetTypeString});
	}

	/**
	 * Create exception with IExpression and source type and target type.
	 *
	 * @param expression
	 * @param sourceType
	 * @param targetType
	 */
	public CannotConnectException(IExpression expression, int sourceType, int targetType)
	{
		super(expression, CannotConnectException.createMessage(sourceType, targetType));
	}
}
