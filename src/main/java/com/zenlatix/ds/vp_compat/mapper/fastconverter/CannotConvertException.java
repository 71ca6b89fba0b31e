/*
 * Exception for an expression whose computed type cannot be turned into the requested one, as
 * AverageExpression throws for unexpected types; its message is looked up in Messages with the
 * source and target type codes rendered as names by TableDataTypeUtil, optionally with a cause.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

public final class CannotConvertException
	extends ExpressionException
{
	private static final long serialVersionUID = -7280436622715179325L;


	private static String createMessage(int sourceType, int targetType)
	{
		Object[] args = new Object[]{TableDataTypeUtil.toString(sourceType)
				, TableDataTypeUtil.toString(targetType)
		};
		return Messages.getString("CannotConvertException.Messsage", args);
	}


	public CannotConvertException(IExpression source
			, int sourceType, int targetType, Throwable cause)
	{
		super(source, createMessage(sourceType, targetType), cause);
	}


	public CannotConvertException(IExpression source
			, int sourceType, int targetType)
	{
		super(source, createMessage(sourceType, targetType));
	}

}
