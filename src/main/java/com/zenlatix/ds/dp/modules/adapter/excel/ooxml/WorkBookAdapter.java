/*
 * Declares the workbook operations the Excel adapter uses: reading ranges, grids and single cells,
 * finding cells and type definitions, sheet management, writing rows, protection and sheet-state
 * changes. SheetXMLGenerator uses readGrid with a sheet name and findCellPositionByValue.
 * SpecificCellXMLGenerator uses readCell. All the output-producing methods take an OutputStream
 * parameter.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.dp.modules.adapter.excel.CellWithFormat;
import com.zenlatix.ds.dp.modules.adapter.excel.DeleteSheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.RenameSheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.CellToWrite;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.CellWithFormatToWrite;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007Cell;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007Filesharing;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007Range;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007ReadHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007SheetProtection;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007WriteOption;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.OOXMLCopySheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.RowColHiddens;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.RowIterator;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.SheetState;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.SheetToWrite;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface WorkBookAdapter {

    boolean isNewFile();

    String[] getSheetNames() throws Exception;

    String[] getRangeNames() throws Exception;

    Excel2007Range getRangeByName(String rangeName) throws Exception;

    /**
     * Passes rows of a named range to the handler; columnCount bounds how many columns each row
     * carries.
     */
    void readGrid(Excel2007Range range, Excel2007ReadHandler handler, int columnCount) throws Exception;

    /**
     * SheetXMLGenerator calls this with the sheet name, a start address such as "A1", and the
     * length of COLUMN_TYPE as columnCount. Its handler may throw EnoughDataHadException from
     * handle to stop the read early.
     */
    void readGrid(String sheetName, Excel2007ReadHandler handler, String startCellPosition, int columnCount) throws Exception;

    /**
     * SpecificCellXMLGenerator calls this once per property set, after CellAddressValidator has
     * checked the address. The returned cell goes through Helper.fetchColumnValue.
     */
    Excel2007Cell readCell(String sheetName, String cellAddress) throws Exception;

    boolean containSheetName(String sheetName, Excel2007.SheetNameCaseSensitivity caseSensitivity) throws Exception;

    String[][] getTypeDefinitionsByRangeName(String rangeName) throws Exception;

    String[][] getTypeDefinitionsByStartCellPosition(String sheetName, String startCellPosition) throws Exception;

    String[][] getTypeDefinitionsByStartString(String sheetName, String startString) throws Exception;

    /**
     * SheetXMLGenerator treats a null result as "start not found" and then skips readGrid.
     */
    String findCellPositionByValue(String sheetName, String value, Excel2007.SheetNameCaseSensitivity caseSensitivity) throws Exception;

    String[][] getTypeDefinitionsByStartCellPositionForWrite(String sheetName, String startCellPosition) throws Exception;

    String[][] getTypeDefinitionsByStartStringForWrite(String sheetName, String startString) throws Exception;

    boolean isExistsSheet(String sheetName, Excel2007.SheetNameCaseSensitivity caseSensitivity) throws Exception;

    void deleteSheet(String sheetName) throws Exception;

    void createNewSheet(String sheetName) throws Exception;

    /**
     * Takes rows as a RowIterator of string arrays, along with write options and an overwrite
     * flag.
     */
    boolean write(OutputStream out, String sheetName, String startCellPosition, RowIterator<String[]> rows,
            List<Excel2007WriteOption> options, boolean overwrite) throws Exception;

    void write(OutputStream out, List<SheetToWrite<CellToWrite>> sheets) throws Exception;

    /**
     * The same parameter shape as write, but each row is an array of CellWithFormat.
     */
    boolean writeWithFormat(OutputStream out, String sheetName, String startCellPosition, RowIterator<CellWithFormat[]> rows,
            List<Excel2007WriteOption> options, boolean overwrite) throws Exception;

    void writeWithFormat(OutputStream out, List<SheetToWrite<CellWithFormatToWrite>> sheets) throws Exception;

    void doPostProcess(InputStream in, OutputStream out, String fileName);

    String getProperSheetName(String sheetName) throws Exception;

    void protectWorkbookAndSheet(OutputStream out, Excel2007Filesharing filesharing, Excel2007SheetProtection sheetProtection) throws Exception;

    void setSheetStateAndHideRowCol(OutputStream out, SheetState[] sheetStates, RowColHiddens[] rowColHiddens) throws Exception;

    void setForceFormulaRecalculation();

    void renameSheets(OutputStream out, RenameSheetEntry[] renameSheetEntries) throws Exception;

    void deleteSheets(OutputStream out, DeleteSheetEntry[] deleteSheetEntries) throws Exception;

    void copySheets(OutputStream out, OOXMLCopySheetEntry[] copySheetEntries) throws Exception;
}
