/*
 * Feeds a SheetToWrite grid of CellToWrite to XlRowWriter one row at a time, turning each grid
 * slot into a cell builder. The constructor calls next() immediately, so the first row is ready as
 * soon as the object exists. A null slot becomes the void builder, which keeps later cells in
 * their columns. Number format and type come from each cell's own write option, so applyFormat and
 * setFormatsOfMergedCells are overridden as no-ops.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.WriteFormatMode;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SheetRowElement;

import java.util.ArrayList;
import java.util.List;

final class XlCellSpecifiedRowWriter extends XlRowWriter {

	private final SheetToWrite<CellToWrite> sheetToWrite;

	XlCellSpecifiedRowWriter(Xl xl, SheetToWrite<CellToWrite> sheetToWrite) {
		super(xl, sheetToWrite.getSheetName(), sheetToWrite.getStartPosition());
		this.sheetToWrite = sheetToWrite;
		next();
	}

	@Override
	void next() {
		if (!sheetToWrite.hasNextRow()) {
			currentRowData = null;
			return;
		}
		List<XlWriteCellBuilder> result = new ArrayList<>();
		for (CellToWrite cell : sheetToWrite.nextRow()) {
			if (cell == null) {
				result.add(XlVoidWriteCellBuilder.getInstance());
				continue;
			}
			String position = cell.getPosition();
			String value = cell.getValue();
			Excel2007WriteOption option = cell.getOption();
			XlStylesNumFmt numFmt = getXlStylesNumFmt(option);
			Excel2007WriteOption.Type type = option.getType();
			WriteFormatMode writeFormatMode = option.getWriteFormatMode();
			// Merge state is looked up by each cell's own position in the sheet's merged-cell
			// helper.
			boolean merged = xlMergedCells.isMerged(position);
			boolean upperLeft = xlMergedCells.isUpperLeft(position);
			result.add(new XlDefaultWriteCellBuilder(xl, value, position, numFmt, type, merged, upperLeft, writeFormatMode, false));
		}
		currentRowData = result.toArray(new XlWriteCellBuilder[result.size()]);
		rowCount++;
	}

	@Override
	boolean containsAnyCommentToWrite() {
		return false;
	}

	@Override
	void applyFormat(XlWriteCellBuilder cell) {
		//Do nothing, because format is already set when creating cell object.
	}

	@Override
	void setFormatsOfMergedCells(SheetRowElement row) {
		//CELL_FORMAT settings never influence formats of merged cells by this method.
	}
}
