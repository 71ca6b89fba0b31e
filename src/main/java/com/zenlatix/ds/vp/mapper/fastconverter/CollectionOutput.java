package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 *
 * This class delegates initialization and execution to CollectionExpression via {@link IOutput}.
 *
 */
public final class CollectionOutput
	implements IOutput
{
	/**
	 * It caches CollectionExpression for handling data.
	 */
	private CollectionExpression value;

	/**
	 * A Context object which holds global configuration and data.
	 */
	private final Context context;

	/**
	 * It is String sequence for build expression.
	 */
	private final String[] arguments;

	public CollectionOutput(Context context, String[] arguments)
	{
		this.context = context;
		this.arguments = arguments;
	}

	public void init()
	{
		// In any other mode value stays null, so getType returns -1 and execute does nothing.
		if(this.context.getMode() == ConvertMode.INIT_COLLECTION){
			// The second parsed argument is the id under which the expression is shared between
			// the init and execute passes.
			final String id = Parser.parseArguments(this.arguments[0])[1];
			this.value = (CollectionExpression)Parser.parseExpression(this.context, this.arguments[0]);
			this.context.getExpressionManager().registerExpression(id, this.value);
		}else if(this.context.getMode() == ConvertMode.EXECUTE_COLLECTION){
			final String id = Parser.parseArguments(this.arguments[0])[1];
			// Execution reuses the instance registered during INIT_COLLECTION, so that pass must
			// have run first with the same id.
			this.value = (CollectionExpression)this.context.getExpressionManager().getExpression(id);
		}

	}

	public int getType()
	{		
		if(this.value != null) return this.value.getType();
		return -1;
	}

	public void execute()
		throws Exception
	{
		if(this.value != null) this.value.handleData();
	}
}
