/*
 * Returns the execution owner from the processor context.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class UserExpression extends StringResultExpression
{
	private final MapperContext context;

	public UserExpression( Context context, String[] arguments )
	{
		super( context );

		this.context = (MapperContext) context;
	}

	@Override
	public boolean isNull()
	{
		// Always false, even if getExecutionOwner returns null, so callers that check isNull first
		// will still call getStringValue.
		return false;
	}

	@Override
	public String getStringValue()
	{
		final String user = this.context.getProcessorContext().getExecutionOwner();
		this.log( user );
		return user;
	}

	@Override
	protected String getDisplayName()
	{
		return Messages.getString( "UserExpression.DisplayName" ); //$NON-NLS-1$
	}
}
