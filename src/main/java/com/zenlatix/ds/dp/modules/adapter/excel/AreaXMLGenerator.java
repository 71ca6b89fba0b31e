/*
 * Reads a named cell range from a jxl workbook and feeds it, row by row and cell by cell, into the
 * table builder inherited from ExcelXMLGenerator. Both entry points first load two compatibility
 * flags from the properties. They then resolve TARGET_NAME to the first range and that range's
 * first sheet, wrap the row loop in startTable and endTable, and report the row count. The
 * parallel variant does the table work on a new thread, which it stores in the result map under
 * Thread.class, and closes the workbook and input stream when that work ends. The number of
 * columns read per row comes from the column types given to the constructor, not from the width of
 * the range.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;

import java.util.Map;

import jxl.Cell;
import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;

/**
 * セル範囲名からNARMLを作りだす。
 */
class AreaXMLGenerator extends ExcelXMLGenerator {

    /**
     * Converts each jxl cell to text according to the column types; the length of that types array
     * fixes how many cells every row emits.
     */
    private final CellInfo cellInfo;
    /**
     * Set on each call by initComponentProperties and then read for every cell in startColumn.
     */
    private boolean excelGetNumberCellContentCompatEnabled = false;
    private boolean emptyDateCellNotNull = false;

    public AreaXMLGenerator(TableDataBuilder builder, Workbook book,
            LoggingContext log, String[] columnTypes) {
        super(builder, book, log);
        cellInfo = new CellInfo(columnTypes, log);
    }

    @Override
    void buildXml(ExcelAdapterProperties props, Map ret)
            throws Exception {
        // Must run before BuildRow, because startColumn passes these two flags to CellInfo for
        // every cell.
        initComponentProperties(props);
        final String areaName = props.getStringProperty("TARGET_NAME");
        Range[] ranges = getWorkBook().findByName(areaName);
        // A null result means the workbook defines no such name, and this is reported as
        // NoDefinitionAreaException before any table is started.
        if (ranges == null) {
            throw new NoDefinitionAreaException(
                    Messages.getString("msg.not.defined.area"));
        }
        log().finfo(Messages.getString("msg.read.area.start", areaName));
        // Only the first range for the name is read, and its first sheet index picks the sheet;
        // any further ranges under the same name are ignored.
        final Range range = ranges[0];
        final int sheetIndex = range.getFirstSheetIndex();
        final Sheet sheet = getWorkBook().getSheet(sheetIndex);
        final boolean skipFirstLine = props
                .getBooleanProperty("SKIP_FIRST_LINE");
        final boolean isReadFormula = props
                .getBooleanProperty("READ_METADATA");
        startTable();

        BuildRow(sheet, range, skipFirstLine, isReadFormula);
        endTable();
        // The rows counter is incremented once per emitted row in BuildRow, so a skipped first
        // line is not included in the count.
        int count = getRows();
        log().info(Messages.getString("read.end", String.valueOf(count)));
        ret.put("count", String.valueOf(count));
    }

    @Override
    void parallelStreamProcessingBuildXml(ExcelAdapterProperties props,
            final Workbook book, final FileConnection fileConnection, Map ret)
            throws Exception {

        initComponentProperties(props);
        final String areaName = props.getStringProperty("TARGET_NAME");
        Range[] ranges = getWorkBook().findByName(areaName);
        if (ranges == null) {
            throw new NoDefinitionAreaException(
                    Messages.getString("msg.not.defined.area"));
        }
        log().finfo(Messages.getString("msg.read.area.start", areaName));
        final Range range = ranges[0];
        final int sheetIndex = range.getFirstSheetIndex();
        final Sheet sheet = getWorkBook().getSheet(sheetIndex);
        final boolean skipFirstLine = props
                .getBooleanProperty("SKIP_FIRST_LINE");
        final boolean isReadFormula = props
                .getBooleanProperty("READ_METADATA");

        // Exceptions, including a failure to close the stream, are handed to
        // setProducerThreadException instead of propagating out of run.
        Thread parsingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    startTable();

                    BuildRow(sheet, range, skipFirstLine, isReadFormula);
                    endTable();
                    int count = getRows();
                    log().info(
                            Messages.getString("read.end", String.valueOf(count)));
                } catch(Throwable e) {
                    setProducerThreadException(e);
                } finally {
                    // Runs whether parsing succeeded or failed, so the workbook and the
                    // connection's stream are closed on both paths.
                    if (book != null) {
                        book.close();
                    }
                    if (fileConnection != null) {
                        try {
                            fileConnection.closeInputStream();
                        } catch(Throwable e) {
                            setProducerThreadException(e);
                        }
                    }
                }
            }
        });
        // The thread is placed in the map before it is started, so the caller can obtain it and
        // wait on it.
        ret.put(Thread.class, parsingThread);
        parsingThread.start();
    }

    /**
     * Emits one table row for each sheet row from the range's top row to its bottom row inclusive,
     * with cellInfo.getColumnLength() cells starting at the range's left column; the range's right
     * edge is not consulted. Example: for range B2:D5 with skipFirstLine on and three column
     * types, jxl row indices 1 to 4 are visited, index 1 is dropped, and rows 2, 3 and 4 each read
     * column indices 1 to 3.
     */
    private void BuildRow(Sheet sheet, final Range range,
            final boolean skipFirstLine, final boolean isReadFormula)
            throws Exception {

        final Cell topLeftCell = range.getTopLeft();
        final Cell bottomRightCell = range.getBottomRight();
        int firstRow = topLeftCell.getRow();
        int lastRow = bottomRightCell.getRow();
        int startColumn = topLeftCell.getColumn();

        boolean isFirstRow = true;
        boolean isSetStartColumn = false;
        for (int i = firstRow; i <= lastRow; i++) {
            if (skipFirstLine && isFirstRow) {
                isFirstRow = false;
            } else {
                startRow();

                int columnCount = 0;
                for (int j = startColumn, length = startColumn
                        + cellInfo.getColumnLength(), columns = sheet
                                .getColumns(); j < length; j++) {
                    startColumn(sheet, columns, i, j, columnCount, isReadFormula);

                    if (!isSetStartColumn) {
                        startColumn = j;
                        isSetStartColumn = true;
                    }
                    columnCount++;
                }
                // Inherited counter that getRows reports at the end.
                rows++;
                endRow();
            }
        }
    }

    /**
     * Cells at or past the sheet's column count are emitted as null without consulting CellInfo.
     * Any other cell goes through readCellValue, and a missing cell reaches it as null, which also
     * yields null. With debug logging on, the values are appended to debugMsg separated by commas.
     */
    private void startColumn(final Sheet sheet, final int columnNumber,
            final int row, final int column, final int columnCount,
            final boolean isReadFormula) throws Exception {
        // 列の数だけカラムを作成する
        if (column >= columnNumber) {
            column(null);
        } else {
            Cell cell = null;
            int maxRow = sheet.getRows();
            int maxColumn = sheet.getColumns();
            // The bounds check keeps getCell from being asked for a row beyond the sheet's last
            // row; any out-of-bounds lookup that still occurs leaves cell null.
            if (row < maxRow && column < maxColumn) {
                try {
                    cell = sheet.getCell(column, row);
                } catch (ArrayIndexOutOfBoundsException e) {//NOPMD
                }
            }

            String cellValue = cellInfo.readCellValue(cell, columnCount, isReadFormula,
                    excelGetNumberCellContentCompatEnabled, emptyDateCellNotNull);
            column(cellValue);
            if (log.isDebugEnabled()) {
                if (columnCount > 0) {
                    debugMsg.append(",");
                }
                debugMsg.append(cellValue);
            }
        }
    }

    private void initComponentProperties(ExcelAdapterProperties props) {
        excelGetNumberCellContentCompatEnabled =
                props.getBooleanProperty("get.number.cell.content.compat.enabled");
        emptyDateCellNotNull =
                props.getBooleanProperty("empty.date.cell.not.null");
    }
}
