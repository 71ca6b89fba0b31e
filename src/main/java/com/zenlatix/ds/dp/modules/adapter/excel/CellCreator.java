/*
 * Resolves a start or end cell on one sheet. When the flag marks the text as an address, the
 * converter's 1-based column and row are turned into jxl's 0-based indices and clamped to the last
 * used column and row. Otherwise the cell is found through Sheet.findCell by matching its
 * contents. An empty sheet gives null on the address path.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import jxl.Cell;
import jxl.Sheet;

public class CellCreator {
    private final Sheet sheet;

    CellCreator(Sheet sheet) {
        this.sheet = sheet;
    }

    /**
     * Example: on a sheet with 5 columns and 10 rows, if the converter yields column 26 and row
     * 100, the indices 25 and 99 are clamped to 4 and 9, giving the bottom-right used cell.
     */
    Cell createStartCell(String startCell, boolean isStartCellAddr) {
        Cell cell = null;
        if (isStartCellAddr) {
            ColumnLabelConverter converter = new ColumnLabelConverter();
            String columnLabel = converter.createColumnLabel(startCell);
            converter.toLabelNumber(columnLabel);
            int columnIndex = converter.getColumnIndex() - 1;
            int rowIndex = converter.getRowIndex() - 1;
            int columns = sheet.getColumns();
            int rows = sheet.getRows();
            // This check comes before clamping because with zero columns or rows the clamp would
            // produce -1 and getCell would be asked for an invalid position.
            if (columns == 0 || rows == 0) {
                return null;
            }
            if (columnIndex >= columns) {
                columnIndex = columns - 1;
            }
            if (rowIndex >= rows) {
                rowIndex = rows - 1;
            }
            cell = sheet.getCell(columnIndex, rowIndex);
        } else {
            cell = sheet.findCell(startCell);
        }
        return cell;
    }

    Cell createEndCell(String endCell, boolean isEndCellAddr) {
        Cell cell = null;
        if (isEndCellAddr) {
            ColumnLabelConverter converter = new ColumnLabelConverter();
            String columnLabel = converter.createColumnLabel(endCell);
            converter.toLabelNumber(columnLabel);
            int columnIndex = converter.getColumnIndex() - 1;
            int rowIndex = converter.getRowIndex() - 1;
            int columns = sheet.getColumns();
            int rows = sheet.getRows();
            // The column and the row are both clamped here, and an empty sheet returns null, as in
            // createStartCell.
            if (columns == 0 || rows == 0) {
                return null;
            }
            if (columnIndex >= columns) {
                columnIndex = columns - 1;
            }
            if (rowIndex >= rows) {
                rowIndex = rows - 1;
            }
            cell = sheet.getCell(columnIndex, rowIndex);
        } else {
            // The contents lookup can yield null when no cell holds the text, and if the text
            // occurs more than once, whichever match findCell returns is used.
            cell = sheet.findCell(endCell);
        }
        return cell;
    }
}
