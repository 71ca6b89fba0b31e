/*
 * Adapts a SheetToWrite grid of CellWithFormatToWrite to XlWithFormatRowWriterAdapter, also
 * passing the comments URI. Unlike the plain cell-specified writer, its constructor does not call
 * next(), so the first row is loaded only when next() is invoked. Each row maps null slots to the
 * void builder. Every other cell goes through processFormatAndCreateBuilder, together with the
 * explicit format it carries.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.WriteFormatMode;

import java.util.ArrayList;
import java.util.List;

final class XlCellSpecifiedWithFormatRowWriter extends XlWithFormatRowWriterAdapter {

	private final SheetToWrite<CellWithFormatToWrite> sheetToWrite;

	XlCellSpecifiedWithFormatRowWriter(Xl xl, SheetToWrite<CellWithFormatToWrite> sheetToWrite, String commentsUri) {
		super(xl, sheetToWrite.getSheetName(), sheetToWrite.getStartPosition(), commentsUri);
		this.sheetToWrite = sheetToWrite;
	}

	@Override
	void next() {
		if (!sheetToWrite.hasNextRow()) {
			currentRowData = null;
			return;
		}
		List<XlWriteCellBuilder> result = new ArrayList<>();
		for (CellWithFormatToWrite cell : sheetToWrite.nextRow()) {
			if (cell == null) {
				result.add(XlVoidWriteCellBuilder.getInstance());
				continue;
			}
			String value = cell.getValue();
			String position = cell.getPosition();
			Excel2007WriteOption option = cell.getOption();
			XlStylesNumFmt numFmt = getXlStylesNumFmt(option);
			Excel2007WriteOption.Type type = option.getType();
			WriteFormatMode writeFormatMode = option.getWriteFormatMode();
			result.add(processFormatAndCreateBuilder(value, position, numFmt, type, writeFormatMode, cell.getFormat(), false));
		}
		currentRowData = result.toArray(new XlWriteCellBuilder[result.size()]);
		rowCount ++;
	}
}
