/*
 * Trims only the start of the inner string. It alternates TrimBaseExpression's tab and line-break
 * rule with StringUtils.stripStart over the configured characters.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import org.apache.commons.lang.StringUtils;

public final class TrimLeftExpression extends TrimBaseExpression
{
	public TrimLeftExpression( Context context, String[] arguments )
	{
		super( context, arguments );
	}

	@Override
	protected String trimImpl( String value, String allTrimmedChars )
	{
        String value_before = "";
        String value_after = value;
        // Repeats until nothing changes. For example, "\t \tx" becomes " \tx", then "\tx" in pass
        // 1, then "x" in pass 2. The loop ends because each changing pass shortens the string.
        while (!value_after.equals(value_before)) {
            value_before = value_after;

            value_after = this.trimLeftImpl( value_before );
            value_after = StringUtils.stripStart( value_after, allTrimmedChars );
        }
        return value_after;
	}

	@Override
	protected String getDisplayName()
	{
		return Messages.getString( "TrimLeftExpression.DisplayName" ); //$NON-NLS-1$
	}
}
