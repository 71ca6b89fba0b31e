/*
 * Returns the matched trigger's display name as the trigger type text. The lookup, caching and
 * fallback come from TriggerExpression.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.trigger.Trigger;

public final class TriggerTypeExpression extends TriggerExpression
{
	public TriggerTypeExpression( Context context, String[] arguments )
	{
		super( context, arguments );
	}

	@Override
	protected String getTriggerInformation( Trigger trigger )
	{
		return trigger.getDisplayName();
	}

	@Override
	protected String getDisplayName()
	{
		return Messages.getString( "TriggerTypeExpression.DisplayName" ); //$NON-NLS-1$
	}
}
