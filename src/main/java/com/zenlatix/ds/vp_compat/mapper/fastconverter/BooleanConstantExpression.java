/*
 * Constant boolean parsed once from the first argument with Boolean.parseBoolean, so only "true",
 * ignoring case, yields true; it is never null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class BooleanConstantExpression
	extends BooleanResultExpression
{
	private final boolean value;


	@SuppressWarnings("unused")
	public BooleanConstantExpression(Context context
			, String[] args)
	{
		this.value = Boolean.parseBoolean(args[0]);
	}


	public boolean isNull()
	{
		return false;
	}


	public boolean getBooleanValue()
	{
		return this.value;
	}

}
