/*
 * Converter context holding two TableDataBuilder wrappers over one target builder, sharing one
 * TableDataCounter. getBuilder returns the logging wrapper, which writes an iteration separator
 * per row and a debug line per column with its position. getNoLogBuilder returns a wrapper that
 * only advances the counter. Both getters return null until init(builder, input, processorContext)
 * has run.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.script.variable.ProcessorContext;

/**
 * ExpressionInputConverter 用のコンテキストです。
 */
final class ExpressionInputConverterContext extends
		Table2TableConverterContext {
	private LoggingTableDataBuilder loggingBuilder;
	
	private NoLoggingTableDataBuilder noLoggingBuilder;

	/**
	 * ビルダーを初期化します。
	 * 
	 * @param builder
	 *            出力先 {@link TableDataBuilder}
	 * @param input
	 *            入力データ
	 * @param processorContext
	 *            プロセッサーコンテキスト
	 */
	void init(final TableDataBuilder builder, final Object input, final ProcessorContext processorContext) {
		// One counter shared by both wrappers keeps row and column positions consistent when
		// writes are mixed between them.
		final TableDataCounter counter = new TableDataCounter();
		loggingBuilder = new LoggingTableDataBuilder(builder, counter, processorContext.log());
		noLoggingBuilder = new NoLoggingTableDataBuilder(builder, counter);
		init(input, processorContext);
	}

	TableDataBuilder getBuilder() {
		return loggingBuilder;
	}

	TableDataBuilder getNoLogBuilder() {
		return noLoggingBuilder;
	}

	/**
	 * The row count becomes 1 at the first startRow. The column count resets per row, so after
	 * startRow three nextColumnCount calls return 1, 2, 3.
	 */
	private static class TableDataCounter {
		private int rowCount = 0;
		private int columnCount = 0;

		void startRow() {
			rowCount++;
			columnCount = 0;
		}

		int rowCount() {
			return rowCount;
		}

		int nextColumnCount() {
			columnCount++;
			return columnCount;
		}
	}

	/**
	 * Advances the shared column counter for each column without logging, so a later logged column
	 * in the same row reports its true position.
	 */
	private static class NoLoggingTableDataBuilder implements TableDataBuilder {
		private final TableDataBuilder builder;
		private final TableDataCounter counter;

		NoLoggingTableDataBuilder(final TableDataBuilder builder, final TableDataCounter counter) {
			this.builder = builder;
			this.counter = counter;
		}

		public int[] getColumnTypes() {
			return builder.getColumnTypes();
		}

		public void startConstruction() throws Exception {
			builder.startConstruction();
		}

		@Override
		public void startRow() throws Exception {
			counter.startRow();
			builder.startRow();
		}

		@Override
		public void column(boolean data) throws Exception {
			counter.nextColumnCount();
			builder.column(data);
		}

		@Override
		public void column(byte data) throws Exception {
			counter.nextColumnCount();
			builder.column(data);
		}

		@Override
		public void column(double data) throws Exception {
			counter.nextColumnCount();
			builder.column(data);
		}

		@Override
		public void column(float data) throws Exception {
			counter.nextColumnCount();
			builder.column(data);
		}

		@Override
		public void column(int data) throws Exception {
			counter.nextColumnCount();
			builder.column(data);
		}

		@Override
		public void column(long data) throws Exception {
			counter.nextColumnCount();
			builder.column(data);
		}

		@Override
		public void column(short data) throws Exception {
			counter.nextColumnCount();
			builder.column(data);
		}

		@Override
		public void column(Object data) throws Exception {
			counter.nextColumnCount();
			builder.column(data);
		}

		@Override
		public void endRow() throws Exception {
			// The counter is not touched here; the column reset happens at the next startRow.
			builder.endRow();
		}

		@Override
		public void endConstruction() throws Exception {
			builder.endConstruction();
		}

		public Object getResult() {
			return builder.getResult();
		}

		public void setProducerThreadException(Throwable t) {
			builder.setProducerThreadException(t);
		}
	}

	private static class LoggingTableDataBuilder implements TableDataBuilder {
		private final TableDataBuilder builder;
		private final TableDataCounter counter;
		private final LoggingContext logger;

		LoggingTableDataBuilder(final TableDataBuilder builder, final TableDataCounter counter,
				final LoggingContext logger) {
			this.builder = builder;
			this.counter = counter;
			this.logger = logger;
		}

		public int[] getColumnTypes() {
			return builder.getColumnTypes();
		}

		public void startConstruction() throws Exception {
			builder.startConstruction();
		}

		public void startRow() throws Exception {
			// The separator is written before the row count advances.
			LogUtil.addIterationSeparator(logger);
			counter.startRow();
			builder.startRow();
		}

		public void column(boolean data) throws Exception {
			// columnLog, which advances the column counter, runs inside the lambda passed to
			// logger.debug.
			logger.debug(() -> columnLog(data));
			builder.column(data);
		}

		public void column(byte data) throws Exception {
			logger.debug(() -> columnLog(data));
			builder.column(data);
		}

		public void column(double data) throws Exception {
			logger.debug(() -> columnLog(data));
			builder.column(data);
		}

		public void column(float data) throws Exception {
			logger.debug(() -> columnLog(data));
			builder.column(data);
		}

		public void column(int data) throws Exception {
			logger.debug(() -> columnLog(data));
			builder.column(data);
		}

		public void column(long data) throws Exception {
			logger.debug(() -> columnLog(data));
			builder.column(data);
		}

		public void column(short data) throws Exception {
			logger.debug(() -> columnLog(data));
			builder.column(data);
		}

		public void column(Object data) throws Exception {
			// If TableDataTypeUtil.toString fails, the error is logged and String.valueOf(data) is
			// returned without a position, and the column counter does not advance on that path.
			logger.debug(() -> {
				try {
					final String valueString = TableDataTypeUtil.toString(data);
					return columnLog(valueString);
				} catch (final Exception e) {
					logger.debug(e::getMessage, e);
				}
				return String.valueOf(data);
			});
			builder.column(data);
		}

		private String columnLog(Object value) {
			// Position is the current row count and the next column number, e.g. row 2, column 3.
			return LogUtil.columnLog(value, counter.rowCount(), counter.nextColumnCount());
		}

		public void endRow() throws Exception {
			builder.endRow();
		}

		public void endConstruction() throws Exception {
			builder.endConstruction();
		}

		public Object getResult() {
			return builder.getResult();
		}

		public void setProducerThreadException(Throwable t) {
			builder.setProducerThreadException(t);
		}
	}
}
