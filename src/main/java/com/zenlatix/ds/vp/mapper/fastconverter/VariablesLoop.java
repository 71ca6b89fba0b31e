/*
 * A Loop whose outputs are parsed from all arguments starting at index 0. execute runs each output
 * once, in array order.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class VariablesLoop extends Loop
{
	public VariablesLoop( Context context, String[] arguments )
	{
		super( context, Parser.parseOutputs( context, arguments, 0 ) );
	}

	@Override
	void execute() throws Exception
	{
		final IOutput[] outputs = this.getOutputs();
		for( IOutput output : outputs )
		{
			output.execute();
		}
	}
}
