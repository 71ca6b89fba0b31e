/*
 * A MapperContext for the variables converter. init accepts the input but passes only the
 * processor context to MapperContext.init and does not keep the input.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.script.variable.ProcessorContext;

final class VariablesConverterContext extends MapperContext
{
	void init( Object input, ProcessorContext processorContext )
	{
		super.init( processorContext );
	}
}
