/*
 * Builds column-format tables from one row of a jxl sheet. getSheetData reads a header row from a
 * start cell onward, and getAreaData reads a fixed column range of one row. Both collect parallel
 * lists of cell contents and type values and pass them to getFormatData. That method lays them out
 * as a two-column (name, type) array when isGet is true, or as a four-column (name, write mode,
 * type, blank) array otherwise.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.CellType;
import jxl.Sheet;

public class FormatTableGenerator {

    /**
     * Reads the start cell's row, or row 0 when startCell is null. Once a cell in the start column
     * is met, enabledCell stays true, so every later cell in the row is kept too. For example, a
     * start cell in column 2 of a five-cell row yields three entries.
     */
    String[][] getSheetData(Sheet sheet
            , Cell startCell, boolean isGet) {
        boolean enabledCell = false;
        Cell [] cells = null;
        if (startCell == null) {
            cells = sheet.getRow(0);
        } else {
            cells = sheet.getRow(startCell.getRow());
        }

        List<String> nameList = new ArrayList<String>();
        List<String> typeList = new ArrayList<String>();
        int cellCount = 0;

       
        for (Cell cell : cells) {
            CellType type = cell.getType();
            String name = cell.getContents();
            // With a null startCell, isStartCell returns true for every cell, so the whole row is
            // taken.
            if (isStartCell(startCell, cell) || enabledCell) {
                String value = DSExcelType.toValue(type);
                // For date cells, CellInfo's date rendering replaces the raw contents as the
                // column name.
                if (isDate(value)) {
                    name = new CellInfo().getDateContents(cell, false);
                }
                typeList.add(value);
                nameList.add(name);
                enabledCell = true;
                cellCount++;
            }
        }         
      
        return getFormatData(nameList, typeList, cellCount, isGet);
    }

    /**
     * Only topLeft's row is read; bottomRight supplies just the end column. The result always has
     * columnLength entries: columns 1 to 3 give 3.
     */
    String[][] getAreaData(Sheet sheet
            , Cell topLeft, Cell bottomRight) {
        int rowIndex = topLeft.getRow();
        int startColumn = topLeft.getColumn();
        int endColumn = bottomRight.getColumn();
        int columnLength = endColumn - startColumn + 1;

        List<String> nameList = new ArrayList<String>();
        List<String> typeList = new ArrayList<String>();

        Cell[] cells = null;
        // getRow throws for a row past the sheet's end; every column then becomes GENERAL with an
        // empty name.
        try {
            cells = sheet.getRow(rowIndex);
        } catch (ArrayIndexOutOfBoundsException e) {
            for (int i = 0; i < columnLength; i++) {
                typeList.add(DSExcelType.GENERAL.getValue());
                nameList.add("");
            }
            return getFormatData(nameList, typeList, columnLength, true);
        }

        
        for (int i = 0; i < columnLength; i++) {
            // A row may be shorter than the range, so a column past its last cell falls back to
            // GENERAL with an empty name.
            try {
                CellType type = cells[startColumn].getType();
                String value = DSExcelType.toValue(type);
                String name = cells[startColumn].getContents();
                typeList.add(value);
                nameList.add(name);
            } catch (ArrayIndexOutOfBoundsException e) {
                typeList.add(DSExcelType.GENERAL.getValue());
                nameList.add("");
            }
            startColumn++;
        }

        return getFormatData(nameList, typeList, columnLength, true);
    }

    /**
     * cellCount must not exceed the size of either list, or get throws.
     */
    private String[][] getFormatData(List<String> nameList, List<String> typeList
            , int cellCount, boolean isGet) {
    	String[][] data = null;
    	if (isGet) {
    		data = new String[cellCount][2];
            for (int i = 0; i < cellCount; i++) {
                data[i][0] = nameList.get(i);
                data[i][1] = typeList.get(i);
            }
    	} else {
    		data = new String[cellCount][4];
    		for (int i = 0; i < cellCount; i++) {
    			data[i][0] = nameList.get(i);
                // Every row gets the USE_TARGETCELL key as its write mode and an empty fourth
                // column.
                data[i][1] = WriteFormatMode.USE_TARGETCELL.getKey();
                data[i][2] = typeList.get(i);               
                data[i][3] = "";       
            }
    	}
        return data;
    }

    /**
     * Only the column is compared, not the row.
     */
    private boolean isStartCell(Cell startCell, Cell currentCell) {
        if (startCell == null) {
            return true;
        }
        if (currentCell == null) {
            return false;
        }
        int startColumn = startCell.getColumn();
        return startColumn == currentCell.getColumn();
    }

    private boolean isDate(String value) {
        return DSExcelType.DATE.getValue().equals(value);
    }

}
