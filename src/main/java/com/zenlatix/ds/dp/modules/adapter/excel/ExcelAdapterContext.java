/*
 * Mutable write cursor over a jxl WritableSheet. One of the init methods sets the zero-based
 * starting column and row from the properties. Writers then step with nextColumn and nextRow while
 * counting the columns and rows written, and call resetExcelColumnIndex to return to a row's first
 * column. getStartRowCell caches cells of the start row by column.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import java.util.HashMap;
import java.util.Map;

import jxl.Cell;
import jxl.write.WritableSheet;

public class ExcelAdapterContext {

    /**
     * Filled lazily by getStartRowCell, keyed by column index.
     */
    private final Map<Integer, Cell> startRowCellMap = new HashMap<Integer, Cell>();
    private final WritableSheet sheet;

    private int columnCount;
    private int excelColumnIndex;
    private int excelRowIndex;
    private int rowCount;
    /**
     * Set only by initWritePointForPutSheet; otherwise it stays 0.
     */
    private int startRowIndex;


    ExcelAdapterContext(WritableSheet sheet) throws Exception {
        this.sheet = sheet;
    }

    /**
     * Must run before getStartRowCell, since startRowIndex is copied from the row chosen here.
     * With the write point disabled, the indexes keep their initial 0, so writing starts at A1.
     * WRITE_POINT_COND being true selects a cell address over a search string.
     */
    void initWritePointForPutSheet(ExcelAdapterProperties props) throws Exception {
        boolean isWritePointEnabled = props.getBooleanProperty("WRITE_POINT_ENABLED");
        if (isWritePointEnabled) {
            boolean isWriteCellAddr = props.getBooleanProperty("WRITE_POINT_COND");
            if (isWriteCellAddr) {
                initWriteCellAddr(props);
            } else {
                initWriteStartString(props);
            }
        }
        startRowIndex = excelRowIndex;
    }

    void initWritePointForPutSpecificCell(ExcelAdapterProperties props) throws InvalidCellAddressException {
        String cellAddr = props.getStringProperty("CELL_ADDRESS");
        String colLabel = null;
        ColumnLabelConverter converter = new ColumnLabelConverter();
        try {
            colLabel = converter.createColumnLabel(cellAddr);
        } catch (Exception e) {
            // Any failure to parse the address is reported as InvalidCellAddressException carrying
            // the address.
            throw new InvalidCellAddressException(cellAddr);
        }

        converter.toLabelNumber(colLabel);
        // The converter's indexes are reduced by one to get jxl's zero-based positions; column 2
        // and row 3 become 1 and 2.
        excelColumnIndex = converter.getColumnIndex() - 1;
        excelRowIndex = converter.getRowIndex() - 1;
    }

    private void initWriteCellAddr(ExcelAdapterProperties props) throws InvalidStartCellAddressException {
        String startAddr = props.getStringProperty("START_CELL");

        // An empty start address defaults to A1.
        if ("".equals(startAddr)) {
            startAddr = "A1";
        }

        String colLabel = null;
        ColumnLabelConverter converter = new ColumnLabelConverter();
        try {
            colLabel = converter.createColumnLabel(startAddr);
        } catch (Exception e) {
            // Any parse failure becomes InvalidStartCellAddressException carrying the address.
            throw new InvalidStartCellAddressException(startAddr);
        }

        converter.toLabelNumber(colLabel);
        excelColumnIndex = converter.getColumnIndex() - 1;
        excelRowIndex = converter.getRowIndex() - 1;
    }

    private void initWriteStartString(ExcelAdapterProperties props) {
        String startString = props.getStringProperty("START_STRING");

        // jxl returns the first cell whose contents match, or null. When nothing matches, writing
        // falls back to A1.
        Cell startCell = sheet.findCell(startString);
        if (startCell != null) {
            excelColumnIndex = startCell.getColumn();
            excelRowIndex = startCell.getRow();
        } else {
            excelColumnIndex = 0;
            excelRowIndex = 0;
        }
    }

    int getColumnCount() {
        return columnCount;
    }

    int getRowCount() {
        return rowCount;
    }

    void incrementColumnCount() {
        columnCount++;
    }

    void incrementRowCount() {
        rowCount++;
    }

    void resetColumnCount() {
        columnCount = 0;
    }

    int getExcelColumnIndex() {
        return excelColumnIndex;
    }

    int getExcelRowIndex() {
        return excelRowIndex;
    }

    void nextColumn() {
        excelColumnIndex++;
    }

    void nextRow() {
        excelRowIndex++;
    }

    void resetExcelColumnIndex() {
        // Moves back to the column where the row began, provided columnCount equals the nextColumn
        // calls made since the last reset. Starting at column 2 and writing 3 columns leaves the
        // index at 5 with a count of 3, so it returns to 2.
        excelColumnIndex = excelColumnIndex - columnCount;
    }

    /**
     * The first request for a column reads the start-row cell and caches it; later requests return
     * the cached cell even if the sheet has changed since.
     */
    Cell getStartRowCell(int columnIndex) {
        Integer columnIndexInteger = columnIndex;
        Cell startRowCell = startRowCellMap.get(columnIndexInteger);
        if (startRowCell == null) {
            startRowCell = sheet.getCell(columnIndex, startRowIndex);
            startRowCellMap.put(columnIndexInteger, startRowCell);
        }
        return startRowCell;
    }
}
