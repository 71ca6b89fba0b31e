/*
 * Turns each row from a RowIterator of CellWithFormat arrays into cell builders for XlRowWriter,
 * one row per call of next(). Write options override the default number format, type and format
 * mode only when the writer is not inserting. Columns that the row lacks get a builder with no
 * value and empty styles. Present columns go through processFormatAndCreateBuilder, which also
 * records any comment.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.CellWithFormat;
import com.zenlatix.ds.dp.modules.adapter.excel.WriteFormatMode;
import com.zenlatix.ds.excel.common.Format;

import java.util.List;

final class XlWithFormatRowWriter
extends XlWithFormatRowWriterAdapter {

  private final RowIterator<CellWithFormat[]> rowIterator;
  private final List<Excel2007WriteOption> writeOptions;
  
  XlWithFormatRowWriter(final Xl xl, final String startPosition,
      final RowIterator<CellWithFormat[]> rowIterator,
      final List<Excel2007WriteOption> writeOptions,
      final String sheetName, final boolean insert, final String commentsUri) {
    super(xl, sheetName, startPosition, insert, commentsUri);
    this.rowIterator = rowIterator;
    this.writeOptions = writeOptions;
  }

  @Override
  void next() {
    if (!rowIterator.hasNext()) {
      currentRowData = null;
      return;
    }
    final CellWithFormat[] columns = rowIterator.next();
    int optionsSize = writeOptions.size();
    // With 3 options and a row of 5 values only 3 builders are made and the last 2 values are
    // dropped; with no options all 5 values are used.
    int columnLength = optionsSize == 0? columns.length: optionsSize;
    final XlWriteCellBuilder[] result =
      new XlWriteCellBuilder[columnLength];
    for (int i = 0; i < result.length; i++) {
      final String pos = XlUtils.getCellPosition(startPosition, rowCount, i);
      // Default format.
      WriteFormatMode writeFormatMode = WriteFormatMode.USE_TARGETCELL;
      XlStylesNumFmt numFmt = XlStylesNumFmt.EMPTY;
      Excel2007WriteOption.Type type = Excel2007WriteOption.Type.STANDARD;
      if(writeOptions.size() > i && !insert) {
	final Excel2007WriteOption option = writeOptions.get(i);
	// Read CellFormat.
	numFmt = getXlStylesNumFmt(option);
	type = option.getType();
	writeFormatMode = option.getWriteFormatMode();
      }
      if (columns.length <= i) {
        boolean merged = xlMergedCells.isMerged(pos);
	boolean upperLeft = xlMergedCells.isUpperLeft(pos);
	// Old format.
	result[i] = new XlDefaultWriteCellBuilder(xl, null,
		    pos, numFmt, XlStylesFont.EMPTY, XlStylesFill.EMPTY,
		    XlStylesBorder.EMPTY,
		    XlStylesAlignment.EMPTY, type, merged, upperLeft, writeFormatMode,
		    rowIterator.isOnColumnNames(), Format.EMPTY);
      } else {
	// Make new format based on CellFormat and old format if exist.
	result[i] = processFormatAndCreateBuilder(columns[i].getValue(), pos,
	        numFmt, type, writeFormatMode, columns[i].getFormat(), rowIterator.isOnColumnNames());
      }
    }
    currentRowData = result;
    // Incremented after the loop, so every position in this row uses the same rowCount offset.
    rowCount++;
  }
}
