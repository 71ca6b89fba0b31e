/*
 * Turns each String[] row from a RowIterator into one cell builder per column and applies no
 * formatting of its own, taking the number format, type and write mode for each column from the
 * write options. The constructor fetches the first row at once. Each next() call prepares the
 * following row and advances rowCount, leaving currentRowData null once the iterator is exhausted.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.WriteFormatMode;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SheetRowElement;

import java.util.List;

/**
 * 書式を適用せずに行を書き込む RowWriter
 *
 */
final class XlDefaultRowWriter extends XlRowWriter {

  private final RowIterator<String[]> rowIterator;
  private final List<Excel2007WriteOption> writeOptions;

  XlDefaultRowWriter(Xl xl, String startPosition, RowIterator<String[]> rowIterator,
      List<Excel2007WriteOption> writeOptions, String sheetName, boolean insert) {
    super(xl, sheetName, startPosition, insert);
    this.rowIterator = rowIterator;
    this.writeOptions = writeOptions;
    // Prefetching means currentRowData already holds the first row, or null when there are no
    // rows, right after construction.
    this.next();
  }

  @Override
  void next() {
    if (!rowIterator.hasNext()) {
      currentRowData = null;
      return;
    }

    String[] columns = rowIterator.next();

    // configuration
    int optionsSize = writeOptions.size();
    // When options are given, their count fixes the width: 3 options and a 5-value row give 3
    // cells, while a 2-value row gives a third cell with a null value.
    int columnLength = optionsSize == 0 ? columns.length : optionsSize;

    XlWriteCellBuilder[] result = new XlWriteCellBuilder[columnLength];
    for (int i = 0; i < result.length; i++) {
      String pos = XlUtils.getCellPosition(startPosition, rowCount, i);
      // default settings
      WriteFormatMode writeFormatMode = WriteFormatMode.USE_TARGETCELL;
      XlStylesNumFmt numFmt = XlStylesNumFmt.EMPTY;
      Excel2007WriteOption.Type type = Excel2007WriteOption.Type.STANDARD;
      // In insert mode the options are skipped and every cell keeps the defaults above.
      if (writeOptions.size() > i && !insert) {
        Excel2007WriteOption option = writeOptions.get(i);
        numFmt = getXlStylesNumFmt(option);
        type = option.getType();
        writeFormatMode = option.getWriteFormatMode();
        // Option のペイロードがあるケース
      }
      String writeValue = null;
      if (i < columns.length) {
        writeValue = columns[i];
      }
      // Merge state is looked up for each position and handed to the builder, which answers
      // isNotMergedOrUpperLeft from these two flags.
      boolean merged = xlMergedCells.isMerged(pos);
      boolean upperLeft = xlMergedCells.isUpperLeft(pos);
      result[i] =
          new XlDefaultWriteCellBuilder(xl, writeValue, pos, numFmt, type, merged, upperLeft,
              writeFormatMode, rowIterator.isOnColumnNames());
    }
    this.currentRowData = result;
    // Incremented only after the cells are built, so this row's positions were computed from the
    // previous count.
    rowCount++;
  }

  @Override
  boolean containsAnyCommentToWrite() {
    return false;
  }

  @Override
  void applyFormat(XlWriteCellBuilder cell) {
    // Do nothing
  }

  @Override
  void setFormatsOfMergedCells(SheetRowElement row) {
    // Do nothing
  }
}
