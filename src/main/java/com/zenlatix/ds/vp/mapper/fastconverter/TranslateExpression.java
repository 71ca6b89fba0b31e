/*
 * Replaces characters in the string of an inner expression by position-matched characters from two
 * literal lists, using SurrogatePairUtil.translate. Input and output are reported through
 * ExpressionIO, and a null inner value makes this expression null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class TranslateExpression extends StringResultExpression
{
	private final IExpression value;
	private final String      left;
	private final String      right;

	public TranslateExpression( Context context, String[] arguments )
	{
		super( context );

		// Only arguments[0] is parsed as an expression; arguments[1] and [2] are used as literal
		// character lists. Fewer than three arguments throws ArrayIndexOutOfBoundsException.
		this.value = Parser.parseExpression( context, arguments[ 0 ] );
		this.left = arguments[ 1 ];
		this.right = arguments[ 2 ];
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
		final String in = this.value.getStringValue();
		final String out = SurrogatePairUtil.translate( in, this.left.toCharArray(), this.right.toCharArray() );

		return SingleInputIOBuilder.everything( String.class, String.class )
			.input( in )
			.output( out )
			.build();
	}

	@Override
	protected String getDisplayName()
	{
		return Messages.getString( "TranslateExpression.DisplayName" ); //$NON-NLS-1$
	}
}
