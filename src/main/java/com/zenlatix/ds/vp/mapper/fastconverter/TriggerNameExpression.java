/*
 * Returns the matched trigger's name. The task lookup, caching and fallback messages all come from
 * TriggerExpression.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.trigger.Trigger;

public final class TriggerNameExpression extends TriggerExpression
{
	public TriggerNameExpression( Context context, String[] arguments )
	{
		super( context, arguments );
	}

	@Override
	protected String getTriggerInformation( Trigger trigger )
	{
		return trigger.getTriggerName();
	}

	@Override
	protected String getDisplayName()
	{
		return Messages.getString("TriggerNameExpression.DisplayName" ); //$NON-NLS-1$
	}
}
