/*
 * String expression that is never null and returns LocalSystem.getVMID() on each read, ignoring
 * its arguments.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.fw.LocalSystem;

public final class CidExpression
	extends StringResultExpression
{
	@SuppressWarnings("unused")
	public CidExpression(Context context
			, String[] args)
	{
		// do nothing
	}


	public boolean isNull()
	{
		return false;
	}


	public String getStringValue()
	{
		return LocalSystem.getVMID();
	}

}
