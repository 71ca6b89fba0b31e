package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.LocalSystem;

/**
 *
 * This class gets the VM id from {@link LocalSystem }.
 *
 */
public final class CidExpression
	extends StringResultExpression
{
	public CidExpression(Context context, String[] arguments)
	{
		super(context);
	}

	public boolean isNull()
	{
		// Never null, so callers always receive a VM id.
		return false;
	}

	public String getStringValue()
	{
		// get VM id from local system.
		String value = LocalSystem.getVMID();
		// The value is logged before it is returned.
		this.log(value);
		return value;
	}

	protected String getDisplayName()
	{
		return Messages.getString("CidExpression.DisplayName");
	}
}
