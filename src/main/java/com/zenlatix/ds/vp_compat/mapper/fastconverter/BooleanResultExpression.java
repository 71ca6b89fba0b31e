/*
 * Base for expressions whose result is boolean: the type is fixed at 7, the string form is derived
 * from getBooleanValue, and every other typed getter throws CannotConnectException with source
 * type 7 and the requested type code.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Date;

abstract class BooleanResultExpression
	implements IExpression
{
	/**
	 * @return always the boolean type (7)
	 */
	public final int getType()
	{
		return 7;
	}


	public final int getIntValue()
	{
		throw new CannotConnectException(this
				, 7
				, 2);
	}


	public final long getLongValue()
	{
		throw new CannotConnectException(this
				, 7
				, 3);
	}


	public final float getFloatValue()
	{
		throw new CannotConnectException(this
				, 7
				, 4);
	}


	public final double getDoubleValue()
	{
		throw new CannotConnectException(this
				, 7
				, 5);
	}


	public final BigDecimal getBigDecimalValue()
	{
		throw new CannotConnectException(this
				, 7
				, 6);
	}


	public final String getStringValue()
	{
		// Yields "true" or "false" and does not consult isNull.
		return Boolean.toString(this.getBooleanValue());
	}


	public final Date getDateValue()
	{
		throw new CannotConnectException(this
				, 7
				, 10);
	}


	public final byte[] getByteArrayValue()
	{
		throw new CannotConnectException(this
				, 7
				, 11);
	}

}
