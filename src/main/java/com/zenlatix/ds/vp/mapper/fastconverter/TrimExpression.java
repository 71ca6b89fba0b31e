/*
 * Trims both ends of the inner string. Tabs and line breaks follow TrimBaseExpression's settings,
 * and the configured characters are removed with StringUtils.strip.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import org.apache.commons.lang.StringUtils;

public final class TrimExpression extends TrimBaseExpression
{
	public TrimExpression( Context context, String[] arguments )
	{
		super( context, arguments );
	}

	@Override
	protected String trimImpl( String value, String allTrimmedChars )
	{
        String value_before = "";
        String value_after = value;
        // Repeats until a pass changes nothing, because removing one set can expose characters of
        // the other. For example, "\t \tx" with tabs and space enabled: pass 1 drops the tab,
        // leaving " \tx", then strips the space, leaving "\tx". Pass 2 drops the tab, leaving "x",
        // and pass 3 sees no change. Empty input skips the loop and returns "".
        while (!value_after.equals(value_before)) {
            value_before = value_after;

            value_after = this.trimLeftImpl( value_before );
            value_after = this.trimRightImpl( value_after );

            // trim only the specified characters
            value_after = StringUtils.strip( value_after, allTrimmedChars );
        }
        return value_after;
	}

	@Override
	protected String getDisplayName()
	{
		return Messages.getString( "TrimExpression.DisplayName" ); //$NON-NLS-1$
	}
}
