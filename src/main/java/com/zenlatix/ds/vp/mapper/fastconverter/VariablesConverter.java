/*
 * A converter named "variables". It parses the information string as a Loop against a fresh
 * VariablesConverterContext, runs init and then execute, and returns the input unchanged, so its
 * effect comes only from what the outputs do.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.script.variable.ProcessorContext;

public final class VariablesConverter implements IFastConverter
{
	public static final String NAME = "variables"; //$NON-NLS-1$

	@Override
	public final String getName()
	{
		return NAME;
	}

	@Override
	public String escapeVariableValue( String value )
	{
		return FastConverterUtils.escapeForExpression( value );
	}

	@Override
	public Object convert( String information, Object input, ProcessorContext context, boolean isPreparation ) throws Exception
	{
		// The isPreparation flag is ignored; both overloads behave the same.
		return this.convert( information, input, context );
	}

	@Override
	public Object convert( String information, Object input, ProcessorContext context ) throws Exception
	{
		// A new context is made for each call, so no context state carries from one conversion to
		// the next.
		VariablesConverterContext variablesContext = new VariablesConverterContext();
		variablesContext.init( input, context );

		final Loop loop = Parser.parseLoop( variablesContext, information );
		loop.init();
		loop.execute();

		return input;
	}
}
