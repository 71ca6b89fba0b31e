/*
 * Forwards construction and row start/end calls to the TableDataBuilder of an
 * ExpressionInputConverterContext. Callers need not check for a builder: when the context returned
 * none, every call does nothing.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;

class TableDataBuilderHelper
{
	private final TableDataBuilder builder;

	TableDataBuilderHelper( ExpressionInputConverterContext context)
	{
		Assert.notNull( context, "context" ); //$NON-NLS-1$
		// The builder reference is taken once here, so later calls use this instance whatever the
		// context returns afterwards.
		this.builder = context.getBuilder();
	}

	void startConstruction() throws Exception
	{
		if( this.builder != null )
			this.builder.startConstruction();
	}

	void endConstruction() throws Exception
	{
		if( this.builder != null )
			this.builder.endConstruction();
	}

	void startRow() throws Exception
	{
		if( this.builder != null )
			this.builder.startRow();
	}

	void endRow() throws Exception
	{
		if( this.builder != null )
			this.builder.endRow();
	}
}
