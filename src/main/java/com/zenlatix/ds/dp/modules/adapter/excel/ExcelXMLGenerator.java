/*
 * Base for generators that read a jxl Workbook and feed it as table rows into a TableDataBuilder;
 * subclasses implement buildXml and a parallel-stream variant. The wrapper methods forward to the
 * builder in its required order: startTable, then startRow, column calls and endRow for each row,
 * then endTable. They add finest and debug logging for each row.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;

import java.util.Map;

import jxl.Workbook;

abstract class ExcelXMLGenerator {

	protected final LoggingContext log;

	private final TableDataBuilder builder;
	private final Workbook book;

	protected StringBuilder debugMsg;

	/**
	 * Not changed here; the messages show rows + 1 as the number of the row being started, so they
	 * expect it to hold the count of rows already read.
	 */
	int rows;

	public ExcelXMLGenerator(TableDataBuilder builder, Workbook book, LoggingContext log) {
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
		if (log.isFinestEnabled()) {
			log.finest(Messages.getString("ExcelXMLGenerator.msg.read.start", rows + 1));
		}
		// debugMsg is rebuilt for each row only under debug logging. endRow appends the closing
		// bracket and logs it, so it relies on a startRow made while debug was enabled.
		if (log.isDebugEnabled()) {
			debugMsg = new StringBuilder(Messages.getString("ExcelXMLGenerator.msg.rowCount", (rows + 1)));
		}
	}

	void column(String content) throws Exception {
		builder.column(content);
	}

	void endRow() throws Exception {
		builder.endRow();
		if (log.isDebugEnabled()) {
			debugMsg.append("]");
			log.debug(debugMsg.toString());
		}
	}

	void endTable() throws Exception {
		builder.endConstruction();
	}

	void setProducerThreadException(Throwable t) {
		builder.setProducerThreadException(t);
	}

	Workbook getWorkBook() {
		return book;
	}

	abstract void buildXml(ExcelAdapterProperties props, Map escapeMap) throws Exception;

	abstract void parallelStreamProcessingBuildXml(ExcelAdapterProperties props, Workbook workbook,
		FileConnection connector, Map escapeMap) throws Exception;
}
