/*
 * Reads a named area of the workbook row by row into the table builder inherited from
 * ExcelXMLGenerator, either on the caller's thread or on a separate session-bound thread. Both
 * entry points resolve the range from the TARGET_NAME property, then wrap BuildRow between
 * startTable and endTable. BuildRow sets the shared column width and lets RangeHandler emit one
 * table row per grid row; the handler's count then becomes the generator's row total.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.modules.adapter.excel.ExcelAdapterProperties;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007Cell;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007Range;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007ReadHandler;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.Map;

class AreaXMLGenerator extends ExcelXMLGenerator {

	/**
	 * Number of columns read for each row, taken from the length of the COLUMN_TYPE array;
	 * BuildRow sets it before readGrid, and RangeHandler reads it for every row.
	 */
	private int columnLength = 0;
	public AreaXMLGenerator(TableDataBuilder builder, WorkBookAdapter book, LoggingContext log) {
		super(builder, book, log);
	}

	/**
	 * Throws NoDefinitionAreaException when the workbook has no range by that name, so callers
	 * never receive a null range.
	 */
	private Excel2007Range getRange(ExcelAdapterProperties props) throws Exception {
		String areaName = props.getStringProperty("TARGET_NAME");
		Excel2007Range range = getWorkBook().getRangeByName(areaName);
		if (range == null) {
			throw new NoDefinitionAreaException(Messages.getString("msg.not.defined.area"));
		}
		return range;
	}

	void buildXml(ExcelAdapterProperties props, Map ret) throws Exception {
		Excel2007Range range = getRange(props);

		if (log().isFinfoEnabled()) {
			log().finfo(Messages.getString("msg.read.area.start", range.getName()));
		}

		startTable();
		BuildRow(range, props);
		endTable();

		if (log().isInfoEnabled()) {
			log().info(Messages.getString("read.end", getRows()));
		}

		// The count is the number of rows emitted, so a skipped header row is not included.
		ret.put("count", String.valueOf(getRows()));

	}

	void parallelStreamProcessingBuildXml(ExcelAdapterProperties props, Map ret, OperationContext context) throws Exception {
		Excel2007Range range = getRange(props);

		if (log().isFinfoEnabled()) {
			log().finfo(Messages.getString("msg.read.area.start", range.getName()));
		}
		
		SessionManager sm = context.getProxy(SessionManager.class);
		Thread parsingThread = sm.createThreadWithSession(new Runnable() {
			@Override
			public void run() {
				try {
					startTable();
					BuildRow(range, props);
					endTable();

					if (log().isInfoEnabled()) {
						log().info(Messages.getString("read.end", String.valueOf(getRows())));
					}
				} catch(Throwable e) {
					setProducerThreadException(e);
				}
			}
		});
		
		// The thread is stored under the Thread.class key before it starts, so the caller can find
		// and join it. Failures inside the thread go to setProducerThreadException rather than
		// being thrown from this method.
		ret.put(Thread.class, parsingThread);
		parsingThread.start();
	}

	private void BuildRow(Excel2007Range range, ExcelAdapterProperties props) throws Exception {
		boolean skipFirstLine = props.getBooleanProperty("SKIP_FIRST_LINE");
		RangeHandler handler = new RangeHandler(skipFirstLine);
		
		columnLength = props.getArrayProperty("COLUMN_TYPE").length;
		getWorkBook().readGrid(range, handler, columnLength);
		
		// The handler's count replaces any earlier total, so after a second call the total
		// reflects only the latest read.
		this.rows = handler.getRowCount();
	}

	private class RangeHandler implements Excel2007ReadHandler {	
		private boolean isFirstRow = true;
		private int rowCount = 0;
		final private boolean skipFirstLine;

		public RangeHandler(boolean skipFirstLine) {
			this.skipFirstLine = skipFirstLine;
		}

		@Override
		public void handle(Excel2007Cell[] cells) {
			// Only the first delivered row can be skipped. The flag is cleared here, so every
			// later row is emitted.
			if(isFirstRow && skipFirstLine) {
				isFirstRow = false;
				return;
			}

			try {
				startRow();

				for (int i = 0; i < columnLength ; i++) {
					// Exactly columnLength cells are read per row, so a three-entry COLUMN_TYPE
					// emits three columns, and any further cells are ignored.
					column(Helper.fetchColumnValue(cells[i]));
				}		
				endRow();
			} catch (Exception e) {
				// The handle method cannot throw checked exceptions, so builder failures are
				// wrapped and rethrown unchecked, which stops the read. The failed row is not
				// counted.
				throw new IllegalStateException(e);
			}

			rowCount++;
		}

		public int getRowCount() {
			return rowCount;
		}
	}
}
