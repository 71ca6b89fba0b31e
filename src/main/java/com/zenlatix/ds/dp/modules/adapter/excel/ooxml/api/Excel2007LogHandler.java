/*
 * Receives the trace of a write: a start event for each inserted or overwritten row, a per-cell
 * event with the final value, type and format pattern, type-cast notices, and debug, info and warn
 * messages.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007WriteOption.Type;

import java.util.function.Supplier;

public interface Excel2007LogHandler {

	public abstract void insertStart(int row);

	public abstract void overwriteStart(int row);

	public abstract void overwrite(int row, int column, String realValue, Type type,
			String format);

	public abstract void insert(int row, int column, String realValue, Type type,
			String format);

	public abstract void typeCast(Type before, Type after);

	/**
	 * Takes a Supplier so that an implementation can skip building text it will not use.
	 */
	public abstract void debug(Supplier<String> messageSupplier);
	public abstract void info(String message);
	public abstract void warn(String message);

}
