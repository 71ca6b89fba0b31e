/*
 * Exception for asking an expression for a value type it cannot supply, such as a boolean result
 * read as a number; the message is looked up in Messages with both type codes turned into names by
 * TableDataTypeUtil.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

public final class CannotConnectException
	extends ExpressionException
{
	private static final long serialVersionUID = 1663975297285962943L;


	private static String createMessage(int sourceType, int targetType)
	{
		Object[] args = new Object[]{TableDataTypeUtil.toString(sourceType)
				, TableDataTypeUtil.toString(targetType)
		};
		return Messages.getString("CannotConnectException.Message", args);
	}


	public CannotConnectException(IExpression source
			, int sourceType, int targetType)
	{
		super(source, createMessage(sourceType, targetType));
	}

}
