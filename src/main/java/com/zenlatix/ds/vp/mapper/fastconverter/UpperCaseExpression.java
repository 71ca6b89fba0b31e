/*
 * Converts the inner expression's string to upper case and reports input and output through
 * ExpressionIO. A null inner value makes this expression null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class UpperCaseExpression extends StringResultExpression
{
	private final IExpression value;

	public UpperCaseExpression( Context context, String[] arguments )
	{
		super( context );

		this.value = Parser.parseExpression( context, arguments[ 0 ] );
	}

	@Override
	public boolean isNull()
	{
		final boolean isNull = this.value.isNull();
		if( isNull )
			this.log( new Object[] { null }, null );
		return isNull;
	}

	@Override
	protected ExpressionIO<?, String> getExpressionIO()
	{
		final String v = this.value.getStringValue();
		// The output uses toUpperCase() with no argument, which follows the JVM default locale.
		return SingleInputIOBuilder.everything( String.class, String.class )
			.input( v )
			.output( v.toUpperCase() )
			.build();
	}

	@Override
	protected String getDisplayName()
	{
		return Messages.getString( "UpperCaseExpression.DisplayName" ); //$NON-NLS-1$
	}
}
