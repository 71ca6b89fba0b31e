/*
 * Prints every event to standard output. Row and cell events go through System.out.format with the
 * event name right-aligned in 16 characters and ending in "\n", while messages go through println
 * with a |DEBUG|, |INFO| or |WARN| prefix.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007WriteOption.Type;

import java.util.function.Supplier;

public class Excel2007LogHandlerSimpleImpl implements Excel2007LogHandler {

	@Override
	public void insert(int row, int column, String realValue, Type type, String format) {
		// For example, an insert at row 3, column 2 with value "abc" prints "insert" padded by ten
		// leading spaces, followed by ": row=3, column=2, realValue=abc", then the type and
		// format.
		System.out.format("%16s: row=%d, column=%d, realValue=%s, type=%s, format=%s\n",
				"insert", row, column, realValue, type, format);
	}

	@Override
	public void overwrite(int row, int column, String realValue, Type type, String format) {
		System.out.format("%16s: row=%d, column=%d, realValue=%s, type=%s, format=%s\n",
				"overwrite", row, column, realValue, type, format);
	}

	@Override
	public void insertStart(int row) {
		System.out.format("%16s: row=%d\n", "insertStart", row);
	}

	@Override
	public void overwriteStart(int row) {
		System.out.format("%16s: row=%d\n", "overwriteStart", row);
	}

	@Override
	public void typeCast(Type before, Type after) {
		System.out.format("%16s: from=%s, to=%s\n", "typeCast", before, after);
	}

	@Override
	public void debug(Supplier<String> messageSupplier) {
		// The supplier is always called here, so the debug text is built for every call.
		String msg = messageSupplier.get();
		System.out.println("|DEBUG|" + msg);
	}

	@Override
	public void info(String message) {
		System.out.println( "|INFO|" + message );
	}

	@Override
	public void warn(String message) {
		System.out.println( "|WARN|" + message );
	}

}
