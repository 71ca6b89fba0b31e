/*
 * A MapperContext that also carries the conversion input and a current row. init stores the input
 * before delegating to MapperContext.init. getCurrentRecord returns null until setCurrentRecord is
 * first called.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.script.variable.ProcessorContext;

abstract class Table2TableConverterContext extends MapperContext
{
	private Object input;
	private Row    record;

	void init( Object input, ProcessorContext processorContext )
	{
		this.input = input;
		super.init( processorContext );
	}

	Object getInput()
	{
		return this.input;
	}

	/**
	 * Replaces the row returned by getCurrentRecord; only one row is kept at a time.
	 */
	void setCurrentRecord( Row record )
	{
		this.record = record;
	}

	Row getCurrentRecord()
	{
		return this.record;
	}
}
