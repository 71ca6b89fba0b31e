/*
 * Base for named converters. The constructor rejects a null name through Assert, and the final
 * getName always returns that fixed name.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;

abstract class Table2TableConverter implements IFastConverter
{
	private final String name;

	Table2TableConverter( String name )
	{
		Assert.notNull( name, "name" ); //$NON-NLS-1$
		this.name = name;
	}

	@Override
	public final String getName()
	{
		return this.name;
	}
}
