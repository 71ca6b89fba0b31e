/*
 * Stands between the sheet writers and an Excel2007LogHandler. Most methods pass their arguments
 * straight through. overwrite and insert take the content, type and format pattern from an
 * XlWriteCellBuilder, and unless the format is Format.EMPTY they join the format to the content
 * with a comma before forwarding.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.excel.common.Format;

import java.util.function.Supplier;

public class Excel2007Log {
	/**
	 * Not null-checked here; Excel2007Impl rejects a null handler before building this wrapper.
	 */
	private final Excel2007LogHandler logHandler;

	public Excel2007Log(Excel2007LogHandler logHandler) {
		this.logHandler = logHandler;
	}

	void overwrite(int row, int column, XlWriteCellBuilder builder) {
		String value = processValueWithFormat(builder.getNewC().getContent(), builder.getFormat());

		logHandler.overwrite(row, column, value, builder.getType(), builder.getFormatPattern());
	}

	void insert(int row, int column, XlWriteCellBuilder builder) {
		String value = processValueWithFormat(builder.getNewC().getContent(), builder.getFormat());

		logHandler.insert(row, column, value, builder.getType(), builder.getFormatPattern());
	}

	void insertStart(int row) {
		logHandler.insertStart(row);
	}

	void overwriteStart(int row) {
		logHandler.overwriteStart(row);
	}

	void typeCast(Excel2007WriteOption.Type from, Excel2007WriteOption.Type to) {
		logHandler.typeCast(from, to);
	}

	/**
	 * The supplier is passed on unevaluated, so the handler decides whether the message text is
	 * ever built.
	 */
	void debug(Supplier<String> messageSupplier) {
		logHandler.debug(messageSupplier);
	}

	void info(String message) {
		logHandler.info(message);
	}

	void warn(String message) {
		logHandler.warn(message);
	}

	// appends the format to the content unless the format is empty
	private String processValueWithFormat(String content, Format format) {
		// This is an identity test against the EMPTY constant. For example, content "12" with any
		// other format becomes "12," followed by the format's string form.
		if (format == Format.EMPTY) {
			return content;
		}

		return content + "," + format;
	}
}
