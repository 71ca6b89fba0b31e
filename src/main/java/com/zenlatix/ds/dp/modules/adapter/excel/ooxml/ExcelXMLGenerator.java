/*
 * Abstract base that lets subclasses emit a table, cell by cell, into a TableDataBuilder while
 * holding the workbook they read from. Callers go startTable, then for each row startRow, one
 * column call per cell and endRow, then endTable, and each call is forwarded unchanged to the
 * builder.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.modules.adapter.excel.GetExcelDataOperationConstants;

abstract class ExcelXMLGenerator implements GetExcelDataOperationConstants {
	protected final LoggingContext log;
	private final TableDataBuilder builder;
	private final WorkBookAdapter book;
	/**
	 * Not assigned in this class, so getRows reports whatever package code stores here, which is
	 * zero until then.
	 */
	int rows;

	/**
	 * All three arguments are checked with Assert.notNull before any field is set.
	 */
	public ExcelXMLGenerator(final TableDataBuilder builder,
			final WorkBookAdapter book, final LoggingContext log) {
		Assert.notNull(builder, "TableDataBuilder");
		Assert.notNull(book, "Workbook");
		Assert.notNull(log, "log");
		this.builder = builder;
		this.book = book;
		this.log = log;
	}

	LoggingContext log() {
		return log;
	}

	int getRows() {
		return rows;
	}

	void startTable() throws Exception {
		builder.startConstruction();
	}

	void startRow() throws Exception {
		builder.startRow();
	}

	void column(String content) throws Exception {
		builder.column(content);
	}

	void endRow() throws Exception {
		builder.endRow();
	}

	void endTable() throws Exception {
		builder.endConstruction();
	}

	void setProducerThreadException(Throwable t) {
		builder.setProducerThreadException(t);
	}

	WorkBookAdapter getWorkBook() {
		return book;
	}

}
