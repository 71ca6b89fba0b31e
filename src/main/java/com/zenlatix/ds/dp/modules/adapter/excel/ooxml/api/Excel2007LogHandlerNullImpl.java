/*
 * A handler that drops every event, for callers that want no write log. Because debug never calls
 * its supplier, debug messages cost nothing to build here.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007WriteOption.Type;

import java.util.function.Supplier;

public class Excel2007LogHandlerNullImpl implements Excel2007LogHandler {

	@Override
	public void insert(int row, int column, String realValue, Type type, String format) {
		// do nothing
	}

	@Override
	public void overwrite(int row, int column, String realValue, Type type, String format) {
		// do nothing
	}

	@Override
	public void insertStart(int row) {
		// do nothing
	}

	@Override
	public void overwriteStart(int row) {
		// do nothing
	}

	@Override
	public void typeCast(Type before, Type after) {
		// do nothing
	}

	/**
	 * The supplier is deliberately left uncalled. Calling it would build message text that is then
	 * thrown away.
	 */
	@Override
	public void debug(Supplier<String> messageSupplier) {
		// do nothing
	}

	@Override
	public void info(String message) {
		// do nothing
	}

	@Override
	public void warn(String message) {
		// do nothing
	}

}
