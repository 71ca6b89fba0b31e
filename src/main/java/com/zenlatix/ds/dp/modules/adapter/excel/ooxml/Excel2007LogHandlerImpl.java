/*
 * Routes write-progress events from the workbook writer to the operation context's log. Each
 * method checks whether its level is enabled before building or sending a message, so disabled
 * levels cost only that check.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007LogHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007WriteOption;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.function.Supplier;

public class Excel2007LogHandlerImpl implements Excel2007LogHandler {
	private final OperationContext context;
	
	Excel2007LogHandlerImpl(OperationContext context) {
		this.context = context;
	}

	@Override
	public void insert(int row, int column, String realValue, Excel2007WriteOption.Type type, String format) {
		// Cell-level details go to the debug level, while the row-start and type-cast events below
		// use the finest level.
		if(context.log().isDebugEnabled())
			context.log().debug(Messages.getString("AbstractCellWriter.debug.msg", row, column, type, realValue, format));
	}

	@Override
	public void overwrite(int row, int column, String realValue, Excel2007WriteOption.Type type, String format) {
		// Overwrites are logged with the same debug message as inserts, so the log text does not
		// tell the two apart.
		insert(row, column, realValue, type, format);
	}

	@Override
	public void insertStart(int row) {
		if(context.log().isFinestEnabled())
			context.log().finest(Messages.getString("PutExcelDataOperation.msg.insert", row));
	}

	@Override
	public void overwriteStart(int row) {
		if(context.log().isFinestEnabled())
			context.log().finest(Messages.getString("PutExcelDataOperation.msg.overwrite", row));
	}

	@Override
	public void typeCast(Excel2007WriteOption.Type from, Excel2007WriteOption.Type to) {
		if(context.log().isFinestEnabled())
			context.log().finest(Messages.getString("PutExcelDataOperation.msg.typecast", from.toString(), to.toString()));
	}

	@Override
	public void debug(Supplier<String> messageSupplier) {
		// The supplier is called only when debug is enabled, so building the message is skipped
		// entirely otherwise.
		if(context.log().isDebugEnabled()) {
			String msg = messageSupplier.get();
			context.log().debug(msg);
		}
	}

	@Override
	public void info(String message) {
		if(context.log().isInfoEnabled()) {
			context.log().info(message);
		}
	}

	@Override
	public void warn(String message) {
		if(context.log().isWarnEnabled()) {
			context.log().warn(message);
		}
	}
}
